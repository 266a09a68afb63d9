/*
 * Checks that WebView callbacks and JavaScript channel posts reach Dart through pigeon channels on
 * a `MessengerImpl`, where `listen` installs handlers that stand in for Dart. `impl` and `compat`
 * share one `WebViewClientApi`, and each test drives both through the client the shadow WebView
 * hands back. Messages are delivered only when the main looper idles, which is why every test
 * calls `idle` before looking at `dart`.
 */
package areas;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Looper;
import android.os.Message;
import android.webkit.*;
import app.channel.*;
import java.lang.reflect.Proxy;
import java.util.*;
import messaging.MessengerImpl;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import results.ErrorEnvelope;
import webcompat.ResourceErrorCompat;
import webview.JsChannel;

@RunWith(RobolectricTestRunner.class)
public class WebViewCallbacksTest {
    /**
     * Prefix that `listen` prepends to each callback channel name.
     */
    private static final String P = "dev.flutter.pigeon.webview_flutter_android.";
    private final MessengerImpl messenger = new MessengerImpl();
    /**
     * Both the client API and the JavaScript channel API send through this registrar.
     */
    private final ApiRegistrar registrar = new ApiRegistrar(messenger, null);
    private final WebViewClientApi api = new WebViewClientApi(registrar);
    private final WebViewClientImpl impl = new WebViewClientImpl(api);
    /**
     * The compat client reports through the same API, so its calls interleave with `impl` in
     * `dart`.
     */
    private final WebViewClientImpl compat = new WebViewClientCompatImpl(api);
    private final List<WebViewClientImpl> clients = Arrays.asList(impl, compat);
    private final WebView view = new WebView(RuntimeEnvironment.getApplication());
    private final List<Object> dart = new ArrayList<>();

    // The Dart side: records each message, answers with success.
    private void listen(String api, String... callbacks) {
        for (String c : callbacks) {
            messenger.setMessageHandler(P + api + c, m -> {
                dart.add(Arrays.asList(c, m));
                return Collections.emptyList();
            });
        }
    }

    /**
     * Builds an expected record in the same shape `listen` stores: the callback name, then the
     * argument list.
     */
    private static List<Object> call(String channel, Object... args) {
        return Arrays.asList(channel, Arrays.asList(args));
    }

    // The client as the WebView calls it back once set.
    private WebViewClient client(WebViewClientImpl client) {
        view.setWebViewClient(client);
        return shadowOf(view).getWebViewClient();
    }

    private void idle() {
        // Runs the tasks posted to the main looper; before this, nothing reaches the handlers.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void jsChannelMessagesReachDart() throws Exception {
        listen("JavaScriptChannel.", "postMessage");
        JsChannel channel = new JsChannel(new JsChannel.Api(registrar));
        view.addJavascriptInterface(channel, "B");
        JsChannel page = (JsChannel) shadowOf(view).getJavascriptInterface("B");
        // Posts come from a background thread, which the page would use.
        Thread t = new Thread(() -> {
            page.postMessage("hello");
            page.postMessage("bye");
        });
        t.start();
        t.join();
        // Posting is deferred to the main thread, so nothing has arrived by the time the thread
        // has joined.
        assertTrue(dart.isEmpty());
        idle();
        // Order is kept, and the first argument is the channel object itself.
        assertEquals(Arrays.asList(call("postMessage", channel, "hello"), call("postMessage", channel, "bye")),
                dart);
    }

    @Test
    public void requestCallbacksReachDart() {
        listen("WebViewClient.", "onFormResubmission", "onReceivedSslError", "onReceivedRequestError",
                "onReceivedRequestErrorCompat", "onReceivedHttpError");
        Message stay = Message.obtain(), resend = Message.obtain();
        SslErrorHandler ssl = new SslErrorHandler();
        SslError sslError = new SslError(SslError.SSL_EXPIRED, (SslCertificate) null, "https://a.com");
        // A proxy request equal only to itself, with every other method returning null, so the
        // list comparison matches this exact object.
        WebResourceRequest request = (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {WebResourceRequest.class}, (p, m, a) -> m.getName().equals("equals") ? p == a[0] : null);
        WebResourceError error = new WebResourceError() {
            public int getErrorCode() { return WebViewClient.ERROR_HOST_LOOKUP; }
            public CharSequence getDescription() { return "no host"; }
        };
        WebResourceResponse response = new WebResourceResponse("text/html", "utf-8", 500, "Oops", null, null);
        for (WebViewClientImpl each : clients) {
            WebViewClient c = client(each);
            c.onFormResubmission(view, stay, resend);
            c.onReceivedSslError(view, ssl, sslError);
            c.onReceivedError(view, request, error);
            c.onReceivedHttpError(view, request, response);
        }
        idle();
        // Record 6 is the compat client's request error; argument 3 is the wrapper it sends in
        // place of the raw error.
        Object wrapped = ((List<?>) ((List<?>) dart.get(6)).get(1)).get(3);
        assertSame(error, ((ResourceErrorCompat) wrapped).error);
        // `impl` sends the raw error to onReceivedRequestError, while `compat` sends the wrapper
        // to onReceivedRequestErrorCompat; all other callbacks carry the same arguments from both.
        assertEquals(Arrays.asList(
            call("onFormResubmission", impl, view, stay, resend),
            call("onReceivedSslError", impl, view, ssl, sslError),
            call("onReceivedRequestError", impl, view, request, error),
            call("onReceivedHttpError", impl, view, request, response),
            call("onFormResubmission", compat, view, stay, resend),
            call("onReceivedSslError", compat, view, ssl, sslError),
            call("onReceivedRequestErrorCompat", compat, view, request, wrapped),
            call("onReceivedHttpError", compat, view, request, response)), dart);
    }

    @Test
    public void authAndLoginRequestsReachDart() {
        String auth = "onReceivedHttpAuthRequest";
        String login = "onReceivedLoginRequest";
        listen("WebViewClient.", auth, login);
        HttpAuthHandler handler = new HttpAuthHandler();
        for (WebViewClientImpl each : clients) {
            client(each).onReceivedHttpAuthRequest(view, handler, "a.com", "realm");
            client(each).onReceivedLoginRequest(view, "realm", "account", "args");
        }
        idle();
        assertEquals(Arrays.asList(
            call(auth, impl, view, handler, "a.com", "realm"),
            call(login, impl, view, "realm", "account", "args"),
            call(auth, compat, view, handler, "a.com", "realm"),
            call(login, compat, view, "realm", "account", "args")), dart);
    }

    @Test
    public void noDartHandlerGivesChannelError() {
        List<Object> answer = new ArrayList<>();
        // No handler is registered in this test, so the callback gets an `ErrorEnvelope` naming
        // the full channel.
        api.onHttpAuth(impl, view, new HttpAuthHandler(), "a.com", "realm", r -> answer.add(r.getValue()));
        ChannelException e = (ChannelException) ((ErrorEnvelope) answer.get(0)).exception;
        assertEquals("channel-error", e.getCode());
        assertEquals("Unable to establish connection on channel: '" + P + "WebViewClient.onReceivedHttpAuthRequest'.",
                e.getMessage());
        // Without handlers, these posts and the null-argument errors only need to run through
        // `idle` without throwing.
        new JsChannel(new JsChannel.Api(registrar)).postMessage("hello");
        for (WebViewClientImpl each : clients) {
            client(each).onReceivedError(view, null, null);
        }
        idle();
    }
}
