/*
 * A Runnable that carries one deferred call, picked by kind. Kind 0 looks up an image or video
 * reference on a MediaHost and delivers the result to a ResultSink; kinds 1 and the default
 * forward an HTTP auth request, and kinds 2 and 3 forward a navigation event, through the api of a
 * WebViewClientImpl or WebViewClientCompatImpl. Both constructors fill the same generic slots, and
 * run casts them by kind, so the constructor and kind must agree or a ClassCastException is
 * thrown.
 */
package app.platform;

import results.ResultSink;

import messaging.PendingResult;

import android.webkit.HttpAuthHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.channel.ReplyCallback;
import app.channel.ResponseCallback;
import app.channel.WebViewClientImpl;
import app.channel.WebViewClientCompatImpl;

import kotlin.jvm.internal.Intrinsics;

public final class WebViewTask implements Runnable {
    // What the object slots hold depends on kind: 0 looks up media, the others forward WebView callbacks
    public final int kind;
    public final Object target;
    public final Object owner;
    public final Object extra;
    public final String url;
    public final String media;

    /**
     * target, owner and extra receive the client, WebView and auth handler; this shape fits kind 1
     * and the default, which cast extra to HttpAuthHandler.
     */
    public WebViewTask(WebViewClient target, WebView view, HttpAuthHandler handler, String url, String media, int kind) {
        this.kind = kind;
        this.target = target;
        this.owner = view;
        this.extra = handler;
        this.url = url;
        this.media = media;
    }

    @Override
    public void run() {
        Object obj = target;
        Object ownerObj = owner;
        switch (kind) {

            case 0:

                PendingResult result = (PendingResult) obj;
                MediaHost host = (MediaHost) ownerObj;
                // For kind 0 the slots hold a result sink, a MediaHost and a string passed as the
                // image lookup's second argument.
                String extraValue = (String) extra;
                String ref = url;
                // A null url throws NullPointerException before any lookup.
                Intrinsics.checkNotNull(ref);
                String found;
                // "image" uses findImage and "video" findVideo; any other value tries findImage
                // and falls back to findVideo only when it returns null.
                if (Intrinsics.areEqual(media, "image")) {
                    found = host.findImage(ref, extraValue);
                } else if (!Intrinsics.areEqual(media, "video")) {
                    found = host.findImage(ref, extraValue);
                    if (found == null) {
                        found = host.findVideo(ref);
                    }
                } else {
                    found = host.findVideo(ref);
                }
                ((ResultSink) result).success(found);
                break;
            case 1:
                // Kind 1 forwards HTTP auth to the WebViewClientImpl's api; the handler must have
                // come from the first constructor.
                WebViewClientImpl webViewHostApi = (WebViewClientImpl) obj;
                WebView webView = (WebView) ownerObj;
                HttpAuthHandler handler = (HttpAuthHandler) extra;

                ResponseCallback reply = new ResponseCallback(13);
                webViewHostApi.api.onHttpAuth(webViewHostApi, webView, handler, url, media, reply);
                break;
            case 2:

                WebViewClientImpl webViewHostApi1 = (WebViewClientImpl) obj;
                WebView webView1 = (WebView) ownerObj;
                String str = (String) extra;

                ResponseCallback reply2 = new ResponseCallback(22);
                // Navigation through WebViewClientImpl, with extra passed as the third string.
                webViewHostApi1.api.onNavigation(webViewHostApi1, webView1, url, media, str, reply2);
                break;
            case 3:

                // Kind 3 matches kind 2 but routes through WebViewClientCompatImpl and replies
                // through a ReplyCallback.
                WebViewClientCompatImpl webViewHostProxyApi = (WebViewClientCompatImpl) obj;
                WebView webView2 = (WebView) ownerObj;
                String str2 = (String) extra;

                ReplyCallback reply3 = new ReplyCallback(9);
                webViewHostProxyApi.api.onNavigation(webViewHostProxyApi, webView2, url, media, str2, reply3);
                break;

            default:
                // The default branch covers every kind above 3 and forwards HTTP auth through
                // WebViewClientCompatImpl.
                WebViewClientCompatImpl webViewHostProxyApi1 = (WebViewClientCompatImpl) obj;
                WebView webView3 = (WebView) ownerObj;
                HttpAuthHandler authHandler = (HttpAuthHandler) extra;

                ResponseCallback reply4 = new ResponseCallback(27);
                webViewHostProxyApi1.api.onHttpAuth(webViewHostProxyApi1, webView3, authHandler, url, media, reply4);
                break;
        }

    }

    /**
     * Generic slots used by kinds 0, 2 and 3, where extra must be a String; with kind 0, view must
     * be a result sink and handler a MediaHost.
     */
    public WebViewTask(Object view, Object handler, String url, String media, String cookies, int kind) {
        this.kind = kind;
        this.target = view;
        this.owner = handler;
        this.url = url;
        this.media = media;
        this.extra = cookies;
    }
}
