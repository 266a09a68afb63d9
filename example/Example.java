/*
 * Runs one job from each area as a JUnit test under Robolectric, with an in-memory MessengerImpl
 * playing the Flutter engine, and prints what each job gives back. Each step builds its own input,
 * hands it to a plug-in class, and reports the outcome through a printer ResultSink or a callback.
 * Work posted to the main looper runs only when the test idles that looper, so each posting step
 * idles it before the next step starts. All steps share the one application context and the one
 * engine.
 */
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;
import app.channel.ApiRegistrar;
import app.channel.ReplyHandler;
import app.dispatch.TaskDispatcher;
import app.geocode.AndroidApiHelper;
import app.geocode.GeocodeCallbackAdapter;
import app.geocode.ReverseGeocodeCallback;
import app.platform.MediaHost;
import backendimpl.Collector;
import backendimpl.DefaultBackend;
import backends.BackendRegistry;
import camera.CameraEventBinding;
import camera.ChannelConfig;
import camera.PigeonCodec;
import compress.CompressTask;
import coreplugin.AppResult;
import coreplugin.CorePlugin;
import coreplugin.PluginOptions;
import completion.CompletionSource;
import dispatch.ErrorEvent;
import dispatch.QueueDispatcher;
import io.flutter.plugin.common.MethodCall;
import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;
import java.util.Map;
import messaging.MessengerImpl;
import metadata.MetaDataStore;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import persistence.SqliteEventStore;
import results.ResultSink;
import scheduling.SchedulerConfig;
import scheduling.WorkScheduler;
import support.MessageChannel;
import transport.RuntimeFactory;
import transport.ServiceFactory;
import transport.TaskRunnable;
import transport.TransportRuntime;
import transportapi.Priority;
import transportcore.EventInternal;
import transportcore.TransportContext;
import userdata.UserMetadata;
import webview.JsChannel;
import workers.WorkerSet;

/**
 * The start: plays the host (Android and the Flutter engine) for one job of each area, on input
 * it builds itself, and prints what each job gives back. Run with: mvn -q -Pexample test
 */
@RunWith(RobolectricTestRunner.class)
public class Example {
    /**
     * The Robolectric application context, used by the compress task, geocoder, media host, core
     * plug-in, metadata store, event store and scheduler.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Plays the Flutter engine: a handler registered here for a channel name receives every
     * message sent on that channel.
     */
    private final MessengerImpl engine = new MessengerImpl();

    /** The Dart side of a channel: prints what arrives and answers with an empty list. */
    private void dart(String channel) {
        // Whatever the handler returns is the reply the sender gets; here it is always an empty
        // list.
        engine.setMessageHandler(channel, message -> {
            System.out.println("  Dart got on " + channel + ": " + message);
            return Collections.emptyList();
        });
    }

    /**
     * Prefixes every line with the job's name; a byte[] result is shown as its size and pixel size
     * rather than printed raw.
     */
    private static ResultSink printer(String job) {
        return new ResultSink() {
            public void success(Object result) {
                System.out.println(job + ": " + (result instanceof byte[] ? describe((byte[]) result) : result));
            }

            public void error(String code, String message, Object details) {
                System.out.println(job + " failed: " + code + " " + message);
            }
        };
    }

    /**
     * The bytes must decode as an image; for example, the 400x300 JPEG built below prints as "<n>
     * bytes, 400x300".
     */
    private static String describe(byte[] image) {
        Bitmap bitmap = BitmapFactory.decodeByteArray(image, 0, image.length);
        return image.length + " bytes, " + bitmap.getWidth() + "x" + bitmap.getHeight();
    }

    @Test
    public void run() throws Exception {
        // Under Robolectric, tasks posted here wait until the main looper is idled.
        Handler main = new Handler(Looper.getMainLooper());

        System.out.println("A Dart answer decoded (ReplyHandler, a String? reply):");
        // The Dart side answers with a one-element list, so the ReplyHandler's lambda prints
        // "Ada".
        engine.setMessageHandler("demo.name", message -> Collections.singletonList("Ada"));
        // The empty list is the outgoing message; the engine's reply is passed to the
        // ReplyHandler.
        new MessageChannel(engine, "demo.name", PigeonCodec.INSTANCE, null).send(Collections.emptyList(),
                new ReplyHandler(answer -> System.out.println("  " + answer.getValue()), "demo.name", 21));

        System.out.println("Camera error event (TaskDispatcher 24):");
        String errors = "dev.flutter.pigeon.camera_android.CameraEventApi.error.1";
        // Registered before the event is posted, so the error message has a Dart handler to reach.
        dart(errors);
        // Both configs use the suffix ".1", which matches the ending of the error channel name
        // above.
        CameraEventBinding camera = new CameraEventBinding(main, new ChannelConfig(engine, ".1"), new ChannelConfig(engine, ".1"));
        main.post(new TaskDispatcher(camera, 24, "Camera disconnected"));
        // Runs the posted TaskDispatcher; without this idle nothing would reach Dart or be
        // printed.
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("JavaScript channel message (posted off the main thread):");
        dart("dev.flutter.pigeon.webview_flutter_android.JavaScriptChannel.postMessage");
        JsChannel channel = new JsChannel(new JsChannel.Api(new ApiRegistrar(engine, null)));
        // postMessage is called on a thread other than the main one; join makes sure it has
        // returned before the main looper is idled.
        Thread page = new Thread(() -> channel.postMessage("hello from the page"));
        page.start();
        page.join();
        shadowOf(Looper.getMainLooper()).idle();

        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // A blank 400x300 bitmap compressed to JPEG at quality 100 becomes the input image for the
        // next jobs.
        Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 100, jpeg);
        System.out.println("Input image: " + describe(jpeg.toByteArray()));
        // The call's arguments go in as a positional list; going by the job's label, 200 and 150
        // are the requested size and 90 is the rotation.
        MethodCall call = new MethodCall(Arrays.asList(jpeg.toByteArray(), 200, 150, 80, 90, true, 0, false, 1));
        main.post(new TaskDispatcher(new CompressTask(call, printer("Compressed (JPEG, 200x150 asked, rotated 90)")), 7, context));
        shadowOf(Looper.getMainLooper()).idle();

        Geocoder geocoder = new Geocoder(context);
        Address london = new Address(Locale.UK);
        london.setLocality("London");
        london.setLatitude(51.5);
        london.setLongitude(-0.12);
        // The shadow geocoder is set to return this single London address for location lookups.
        shadowOf(geocoder).setFromLocation(Collections.singletonList(london));
        // Looks up the same coordinates as the fake address, and the callback reports its result
        // through the printer.
        AndroidApiHelper.reverseGeocode(geocoder, 51.5, -0.12,
                new GeocodeCallbackAdapter(new ReverseGeocodeCallback(printer("Reverse geocode 51.5, -0.12"), 51.5, -0.12), 0));
        java.io.File photo = new java.io.File(context.getCacheDir(), "photo.jpg");
        // Writes the JPEG to a real file so the media task has a path to read.
        Files.write(photo.toPath(), jpeg.toByteArray());
        // Runs on the test thread directly, not through the main looper.
        new app.platform.ResultDispatchTask(printer("Media metadata of photo.jpg"), new MediaHost(context), photo.getPath(), "image", 0).run();

        CompletionSource initialized = new CompletionSource();
        new TaskRunnable(new CorePlugin(context),
                new PluginOptions("key-1", "1:123:android:abc", null, "123", "demo-project", null, null, "auth.example"),
                "second", initialized, 4).run();
        // get() blocks until the source completes; if it fails, the failure is rethrown wrapped in
        // an ExecutionException.
        AppResult app = (AppResult) initialized.task.get();
        System.out.println("Firebase app initialized: " + app.name + ", project " + app.options.projectId
                + ", auth domain " + CorePlugin.customAuthDomains.get(app.name));

        MetaDataStore store = new MetaDataStore(context);
        UserMetadata user = new UserMetadata("session-1", store, new WorkerSet());
        // The user id is set before the task runs, so its write to the session files happens with
        // the id already in place.
        user.userId.set("user-42", true);
        new TaskRunnable(user, "session-1", Map.of("plan", "pro"), Collections.emptyList(), 1).run();
        // Reads back both files that the store keeps for "session-1".
        System.out.println("Crash session files: user-data=" + read(store.fileStore.getSessionFile("session-1", "user-data"))
                + ", keys=" + read(store.fileStore.getSessionFile("session-1", "keys")));

        SqliteEventStore events = new SqliteEventStore(context);
        // The anonymous Clock uses only Clock's own defaults.
        SchedulerConfig config = (SchedulerConfig) new RuntimeFactory(() -> new time.Clock() { }, 0).get();
        WorkScheduler scheduler = (WorkScheduler) new ServiceFactory(() -> context, () -> events, () -> config, () -> null, 0).get();
        // Runnable::run as the executor runs any handed-over work right away on the calling
        // thread, so the event is stored before the loop below reads it.
        TransportRuntime runtime = new TransportRuntime(Runnable::run,
                new BackendRegistry(Map.of("cct", new DefaultBackend(new Collector()))), scheduler, events, events);
        TransportContext destination = new TransportContext("cct", Priority.DEFAULT);
        new TaskRunnable(runtime, destination, (transportapi.TransportScheduleCallback) e ->
                System.out.println("Transport event scheduled, error: " + e),
                new EventInternal("launch", "{\"screen\":\"home\"}", Map.of()), 0).run();
        for (EventInternal stored : events.loadBatch(destination).values()) {
            System.out.println("  stored: " + stored.name + " " + stored.payload + " " + stored.metadata);
        }
        // Counts the jobs waiting in Android's JobScheduler, showing whether the work scheduler
        // booked any upload.
        System.out.println("  pending jobs: " + context.getSystemService(android.app.job.JobScheduler.class).getAllPendingJobs().size());
        events.close();

        QueueDispatcher sink = new QueueDispatcher();
        // The error is handed in before any listener is set; the listener is attached afterwards.
        new TaskRunnable(sink, "E1", "bad input", "details", 2).run();
        sink.setListener(event -> {
            ErrorEvent error = (ErrorEvent) event;
            System.out.println("Error event handed on: " + error.code + " " + error.message + " " + error.details);
        });
    }

    private static String read(java.io.File file) throws java.io.IOException {
        // Decodes the whole file with the same charset the store uses for writing.
        return new String(Files.readAllBytes(file.toPath()), MetaDataStore.CHARSET);
    }
}
