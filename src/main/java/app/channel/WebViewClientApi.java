/*
 * Forwards each web view client callback to Dart. Each public method passes its arguments in order
 * to send, which builds the channel name from a fixed prefix and the callback name. send then
 * sends the arguments as one list and routes Dart's answer to the given ReplyCallback through a
 * ChannelReply.
 */
package app.channel;

import android.net.http.SslError;
import android.os.Message;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import channel.ChannelReply;
import functions.ReplyCallback;
import messaging.ListUtils;
import support.MessageChannel;

/**
 * Sends a web view client's callbacks to Dart, each as [client, view, args...] on the
 * WebViewClient channel of that callback; the answer goes to the given callback.
 */
public final class WebViewClientApi {
    /**
     * Provides both the messenger and the codec for every channel this class opens.
     */
    public final ApiRegistrar registrar;

    public WebViewClientApi(ApiRegistrar registrar) {
        this.registrar = registrar;
    }

    /**
     * For example, onHttpAuth sends on
     * "dev.flutter.pigeon.webview_flutter_android.WebViewClient.onReceivedHttpAuthRequest".
     */
    private void send(String callback, ReplyCallback reply, Object... args) {
        String name = "dev.flutter.pigeon.webview_flutter_android.WebViewClient." + callback;
        // A new channel is built for each call; the ChannelReply is given the same name that was
        // sent on.
        new MessageChannel(registrar.binaryMessenger, name, registrar.getCodec(), null)
                .send(ListUtils.listOf(args), new ChannelReply(reply, name, 0));
    }

    public void onFormResubmission(WebViewClient client, WebView view, Message dontResend, Message resend, ReplyCallback reply) {
        send("onFormResubmission", reply, client, view, dontResend, resend);
    }

    public void onReceivedSslError(WebViewClient client, WebView view, SslErrorHandler handler, SslError error, ReplyCallback reply) {
        send("onReceivedSslError", reply, client, view, handler, error);
    }

    public void onReceivedHttpError(WebViewClient client, WebView view, WebResourceRequest request, WebResourceResponse response, ReplyCallback reply) {
        send("onReceivedHttpError", reply, client, view, request, response);
    }

    /**
     * The channel name is onReceivedHttpAuthRequest, not the method's own name.
     */
    public void onHttpAuth(WebViewClient client, WebView view, HttpAuthHandler handler, String host, String realm, ReplyCallback reply) {
        send("onReceivedHttpAuthRequest", reply, client, view, handler, host, realm);
    }

    /**
     * Sends on onReceivedLoginRequest, whatever this method's name suggests.
     */
    public void onNavigation(WebViewClient client, WebView view, String realm, String account, String args, ReplyCallback reply) {
        send("onReceivedLoginRequest", reply, client, view, realm, account, args);
    }
}
