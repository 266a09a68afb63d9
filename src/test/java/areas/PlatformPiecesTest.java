/*
 * Covers small platform helpers one by one: `TaskDispatcher` routing by id, strict-mode and
 * profile tasks, thread and future utilities, cache clearing, a queued event sink, map copying,
 * and static Android API wrappers. Most tests dispatch a payload and check what reached a target,
 * collecting everything in `got` in arrival order. Calls run inline, except the profile write,
 * which goes to the main looper and is run by hand.
 */
package areas;

import static android.view.WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS;
import static android.view.WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.pm.PackageManager;
import android.graphics.*;
import android.media.ImageReader;
import android.net.Uri;
import android.os.*;
import android.os.Process;
import android.os.StrictMode.ThreadPolicy;
import android.util.Size;
import android.view.*;
import android.window.*;
import app.dispatch.TaskDispatcher;
import app.geocode.AndroidApiHelper;
import app.platform.GraphicsHelper;
import app.platform.SystemUiHelper;
import completer.FutureHolder;
import concurrency.*;
import dispatch.*;
import effects.*;
import extras.*;
import helpers.CacheManager;
import java.io.*;
import java.util.*;
import java.util.concurrent.*;
import layout.LayoutState;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;
import plugin.MethodResult;
import results.NullResult;
import shared.CallbackLambda;
import strictmode.PolicyViolation;
import support.TextStyler;
import transport.TaskRunnable;
import ui.HandwritingView;
import windowinfo.LayoutListenerWrapper;

@RunWith(RobolectricTestRunner.class)
public class PlatformPiecesTest {
  private final Application app = RuntimeEnvironment.getApplication();
  private final List<Object> got = new ArrayList<>();

  @Test
  public void handsPayloadToTarget() {
    Operation op = new Operation() {};
    LayoutState state = new LayoutState() {};
    MethodResult result = new MethodResult() {
      // Records success values as they are and errors as "code: message", so both fit in one list.
      public void success(Object r) { got.add(r); }
      public void error(String c, String m) { got.add(c + ": " + m); }
    };
    new TaskDispatcher((TextStyler) got::add, 0, Typeface.DEFAULT_BOLD).run();
    new TaskDispatcher((OperationHost) got::add, 1, op).run();
    new TaskDispatcher(new LayoutListenerWrapper(got::add), 6, state).run();
    new TaskDispatcher((CallbackLambda) got::add, 8, "v").run();
    // With id 8 and no target, nothing is recorded and nothing throws.
    new TaskDispatcher(null, 8, "x").run();
    new TaskDispatcher(result, 25, Map.of("a", 1)).run();
    // Id 26 turns the exception into an error whose code is its simple class name and whose
    // message starts with "Caught".
    new TaskDispatcher(result, 26, new IllegalStateException("closed")).run();
    assertEquals(List.of(Typeface.DEFAULT_BOLD, op, state, "v", Map.of("a", 1),
        "IllegalStateException: Caught IllegalStateException: closed"), got);
  }

  @Test
  public void violationIsLoggedAndThrown() {
    PolicyViolation v = new PolicyViolation("retained");
    // The same violation instance is both thrown and attached to the log entry, and the target
    // string names the place in the message.
    assertSame(v, assertThrows(PolicyViolation.class, () -> new TaskDispatcher("Home", 4, v).run()));
    ShadowLog.LogItem log = ShadowLog.getLogsForTag("FragmentStrictMode").get(0);
    assertEquals("Policy violation with PENALTY_DEATH in Home", log.msg);
    assertSame(v, log.throwable);
  }

  @Test
  public void profileWrittenFiveToSixSecondsLater() {
    app.getApplicationInfo().sourceDir = "base.apk"; // no APK here
    // Id 5 only schedules the work; nothing is written until the main looper runs.
    new TaskDispatcher(null, 5, app).run();
    long delay = shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis()
        - SystemClock.uptimeMillis();
    // The measured delay must fall in [5000, 6000) ms, so a test clock tick or a random offset is
    // allowed for.
    assertTrue(delay >= 5000 && delay < 6000);
    shadowOf(Looper.getMainLooper()).runToEndOfTasks();
    // The marker file appears even though the APK path does not exist.
    assertTrue(new File(app.getFilesDir(), "profileInstalled").exists());
  }

  @Test
  public void factoryThreadSetsPriorityAndPolicy() throws Exception {
    ThreadPolicy policy = new ThreadPolicy.Builder().detectDiskReads().build();
    Runnable task = () -> {
      got.add(Process.getThreadPriority(Process.myTid()));
      got.add(StrictMode.getThreadPolicy().toString());
    };
    for (PriorityThreadFactory f :
        List.of(new PriorityThreadFactory(10, policy), new PriorityThreadFactory(-2, null))) {
      // Each thread is joined before the next starts, so `got` holds priority then policy, one
      // factory after the other.
      Thread t = f.newThread(task);
      t.start();
      t.join();
    }
    // A null policy leaves the thread with LAX rather than inheriting the test thread's policy.
    assertEquals(List.of(10, policy.toString(), -2, ThreadPolicy.LAX.toString()), got);
  }

  @Test
  public void futureGetsResultOrException() {
    CallbackFuture ok = new CallbackFuture(), failed = new CallbackFuture();
    IOException e = new IOException("disk");
    // Id 14 runs the callable and completes the held future with its value; a thrown exception
    // becomes the cause of `ExecutionException`.
    new TaskDispatcher((Callable<Object>) () -> 42, 14, new FutureHolder(ok)).run();
    new TaskDispatcher((Callable<Object>) () -> { throw e; }, 14, new FutureHolder(failed)).run();
    assertEquals(42, ok.join());
    assertSame(e, assertThrows(ExecutionException.class, failed::get).getCause());
  }

  @Test
  public void cacheTreeIsEmptied() throws Exception {
    File dir = app.getCacheDir(), deep = new File(dir, "a/b");
    deep.mkdirs();
    new File(dir, "top.txt").createNewFile();
    new File(deep, "deep.bin").createNewFile();
    // Id 19 deletes the whole tree, the cache directory included, and then reports
    // `NullResult.INSTANCE` once.
    new TaskDispatcher((CallbackLambda) got::add, 19, new CacheManager(app)).run();
    assertFalse(dir.exists());
    assertEquals(List.of(NullResult.INSTANCE), got);
  }

  @Test
  public void queuedSinkHandsOnErrorInOrder() {
    QueueDispatcher sink = new QueueDispatcher();
    // Posted before any listener exists, so it is held back.
    sink.post("started");
    Object details = Map.of("retry", false);
    // Kind 2 on the sink posts an `ErrorEvent` carrying the three values, queued behind "started".
    new TaskRunnable(sink, "E1", "bad", details, 2).run();
    // Setting the listener flushes the queue in order; later posts go straight through.
    sink.setListener(got::add);
    sink.post("after");
    ErrorEvent e = (ErrorEvent) got.get(1);
    assertEquals(List.of("started", e, "after"), got);
    assertEquals(List.of("E1", "bad", details), List.of(e.code, e.message, e.details));
  }

  @Test
  public void extrasCopyEveryEntry() {
    BaseExtras base = new BaseExtras();
    base.map.put("a", 1);
    base.map.put(2, "x");
    // The copy takes the entries present at construction, keys of any type included; later puts to
    // `base` do not show up in it.
    Extras copy = new Extras(base);
    base.map.put("late", 2);
    assertEquals(Map.of("a", 1, 2, "x"), copy.map);
  }

  @Test
  public void staticHelpers() {
    assertEquals(PackageManager.GET_PERMISSIONS, AndroidApiHelper.packageInfoFlags().getValue());
    assertEquals(0, AndroidApiHelper.resolveInfoFlags().getValue());
    assertEquals(PackageManager.MATCH_DEFAULT_ONLY, AndroidApiHelper.resolveAllInfoFlags().getValue());
    ImageReader.Builder b = AndroidApiHelper.newImageReaderBuilder(8, 6);
    AndroidApiHelper.limitImageCount(b);
    AndroidApiHelper.limitMaxImages(b);
    AndroidApiHelper.setPrivateFormat(b);
    AndroidApiHelper.setUsageFlags(b);
    for (ImageReader r : new ImageReader[] {b.build(), GraphicsHelper.newImageReader(8, 6),
        GraphicsHelper.newSmallImageReader(8, 6), GraphicsHelper.newLargeImageReader(8, 6)}) {
      got.add(r.getMaxImages() + "/" + r.getImageFormat() + "/" + r.getUsage());
    }
    // Each reader is described as "max images/format/usage"; the builder path ends up matching
    // `newLargeImageReader`.
    assertEquals(List.of("6/34/256", "4/34/256", "3/1/768", "6/34/256"), got);
    SurfaceControl.Builder surface = new SurfaceControl.Builder();
    AndroidApiHelper.hideSurface(surface);
    // The flag is read by reflection, and the mask test checks only that bit in the builder.
    int hidden = ReflectionHelpers.getStaticField(SurfaceControl.class, "HIDDEN");
    assertEquals(hidden, ReflectionHelpers.<Integer>getField(surface, "mFlags") & hidden);
    WindowInsets.Builder ib = GraphicsHelper.createWindowInsetsBuilder();
    GraphicsHelper.applySystemWindowInsets(ib, GraphicsHelper.insetsOf(48));
    Insets stable = Insets.of(1, 2, 3, 4);
    GraphicsHelper.applyStableInsets(ib, stable);
    WindowInsets insets = GraphicsHelper.createWindowInsetsBuilderFrom(ib.build()).build();
    // Inset value 48 lands on the bottom edge only.
    assertEquals(Insets.of(0, 0, 0, 48), insets.getSystemWindowInsets());
    // Stable insets survive copying a builder from built insets.
    assertEquals(stable, insets.getStableInsets());
    // Enabled before the activity is built, so its window yields the dispatcher that the cast
    // below needs.
    ShadowApplication.setEnableOnBackInvokedCallback(true);
    Activity a = Robolectric.buildActivity(Activity.class).setup().get();
    WindowInsetsController bars = a.getWindow().getInsetsController();
    SystemUiHelper.setLightStatusBars(bars);
    SystemUiHelper.setLightNavigationBars(bars);
    assertEquals(APPEARANCE_LIGHT_STATUS_BARS | APPEARANCE_LIGHT_NAVIGATION_BARS,
        bars.getSystemBarsAppearance());
    SystemUiHelper.clearLightStatusBars(bars);
    // Each clear removes only its own flag.
    assertEquals(APPEARANCE_LIGHT_NAVIGATION_BARS, bars.getSystemBarsAppearance());
    SystemUiHelper.clearLightNavigationBars(bars);
    assertEquals(0, bars.getSystemBarsAppearance());
    OnBackInvokedCallback back = () -> {};
    WindowOnBackInvokedDispatcher d =
        (WindowOnBackInvokedDispatcher) a.getWindow().getDecorView().findOnBackInvokedDispatcher();
    AndroidApiHelper.registerBackCallback(d, back);
    assertSame(back, d.getTopCallback());
    HandwritingView v = new HandwritingView(a);
    v.setAutoHandwritingEnabled(true);
    AndroidApiHelper.disableHandwriting(v);
    assertFalse(v.isAutoHandwritingEnabled());
    ActivityManager am = a.getSystemService(ActivityManager.class);
    shadowOf(am).addApplicationExitInfo("app", 7, 4, 1);
    shadowOf(am).addApplicationExitInfo("app", 9, 6, 0);
    // Both recorded exits come back, whatever their reason codes.
    assertEquals(2, SystemUiHelper.historicalExitReasons(am).size());
    // An unknown content URI surfaces as `FileNotFoundException` rather than null.
    assertThrows(FileNotFoundException.class, () -> GraphicsHelper.loadThumbnail(
        a.getContentResolver(), Uri.parse("content://none/1"), new Size(4, 4)));
  }
}
