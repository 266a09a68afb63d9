package webview;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import app.channel.ApiRegistrar;
import app.dispatch.TaskDispatcher;

/**
 * A web view's JavaScript channel: hands each message the page posts to Dart, as
 * [channel, message], on the main looper.
 */
public final class JsChannel {
    /**
     * Messages are posted through the registrar this API holds.
     */
    public final Api api;

    public JsChannel(Api api) {
        this.api = api;
    }

    // The WebView calls this off the main thread. No case of TaskDispatcher names 2, so the
    // message reaches its else branch.
    @JavascriptInterface
    public void postMessage(String message) {
        // A single looper runs the posts in the order they were made, so Dart receives messages in
        // the order the page sent them.
        new Handler(Looper.getMainLooper()).post(new TaskDispatcher(this, 2, message));
    }

    /**
     * The channels' API: the registrar their messages go through.
     */
    public static final class Api {
        public final ApiRegistrar registrar;

        public Api(ApiRegistrar registrar) {
            this.registrar = registrar;
        }
    }
}
