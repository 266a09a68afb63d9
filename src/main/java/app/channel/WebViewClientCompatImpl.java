package app.channel;

import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import transport.TaskRunnable;
import webcompat.ResourceErrorCompat;

/**
 * The compat web view client: the same callbacks under its own kinds, its request error wrapped
 * in a ResourceErrorCompat.
 */
public final class WebViewClientCompatImpl extends WebViewClientImpl {
    public WebViewClientCompatImpl(WebViewClientApi api) {
        // Same order as WebViewClientImpl: form resubmission 5, SSL error 6, HTTP error 8, HTTP
        // auth 4, login 3.
        super(api, 5, 6, 8, 4, 3);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        // Kind 7 replaces the base class's fixed 9; the error goes out wrapped.
        post(new TaskRunnable(this, view, request, new ResourceErrorCompat(error), 7));
    }
}
