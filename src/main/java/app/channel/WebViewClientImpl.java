package app.channel;

import android.net.http.SslError;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.platform.WebViewTask;
import transport.TaskRunnable;

/**
 * A web view's client: posts each WebView callback to the main looper as the TaskRunnable or
 * WebViewTask of this client's kind, which forwards it to Dart through api.
 */
public class WebViewClientImpl extends WebViewClient {
    public final WebViewClientApi api;
    // The kinds for form resubmission, SSL error and HTTP error (TaskRunnable), then HTTP auth
    // and login (WebViewTask).
    private final int[] kinds;

    public WebViewClientImpl(WebViewClientApi api) {
        // The default kinds: form resubmission 11, SSL error 12, HTTP error 10, HTTP auth 1, login
        // 2.
        this(api, 11, 12, 10, 1, 2);
    }

    /**
     * kinds needs at least five entries, or a callback throws ArrayIndexOutOfBoundsException; the
     * array is kept as given.
     */
    WebViewClientImpl(WebViewClientApi api, int... kinds) {
        this.api = api;
        this.kinds = kinds;
    }

    /**
     * Every callback runs on the main looper, whatever thread WebView calls from; subclasses post
     * through here too.
     */
    void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }

    @Override
    public void onFormResubmission(WebView view, Message dontResend, Message resend) {
        post(new TaskRunnable(this, view, dontResend, resend, kinds[0]));
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        post(new TaskRunnable(this, view, handler, error, kinds[1]));
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        // The request-error kind is fixed at 9, outside kinds; the compat subclass overrides this
        // method.
        post(new TaskRunnable(this, view, request, error, 9));
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse response) {
        post(new TaskRunnable(this, view, request, response, kinds[2]));
    }

    @Override
    public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
        post(new WebViewTask(this, view, handler, host, realm, kinds[3]));
    }

    @Override
    public void onReceivedLoginRequest(WebView view, String realm, String account, String args) {
        post(new WebViewTask(this, view, realm, account, args, kinds[4]));
    }
}
