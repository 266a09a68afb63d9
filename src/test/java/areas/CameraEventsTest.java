/*
 * Robolectric tests for the camera's Dart-bound events and replies, each driven by running a
 * TaskDispatcher with a numeric kind and an argument. Events go through CameraEventBinding to a
 * MessengerImpl, whose handlers, registered by listen, append each message to the dart list. The
 * initialized event is posted to the main looper, so that test must idle it before asserting. The
 * tests cover the settings the initialized event carries, the orientation mapping, the error
 * description, direct replies to camera calls, and the check that both point-support flags are
 * non-null.
 */
package areas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.camera2.CameraCharacteristics;
import android.os.Handler;
import android.os.Looper;
import android.util.Size;
import app.dispatch.TaskDispatcher;
import app.platform.CameraTask;
import camera.Camera;
import camera.CameraEventBinding;
import camera.CameraFeature;
import camera.CameraFeatures;
import camera.CameraInitCallback;
import camera.CameraProperties;
import camera.CameraSettingsDto;
import camera.ChannelConfig;
import camera.ExposureModeDto;
import camera.FocusModeDto;
import camera.OrientationValue;
import exposure.ExposureLockFeature;
import exposure.ExposureMode;
import focus.AutoFocusFeature;
import focus.FocusMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import messaging.MessengerImpl;
import offset.OffsetFeature;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import resolution.ResolutionInfo;
import shared.DeviceOrientation;

@RunWith(RobolectricTestRunner.class)
public class CameraEventsTest {
    /**
     * Common start of every channel name; the binding's suffixes .1 and .2 end them, as the listen
     * calls show.
     */
    private static final String PREFIX = "dev.flutter.pigeon.camera_android.";
    private final MessengerImpl messenger = new MessengerImpl();
    /**
     * The .1 config serves the CameraEventApi channels and the .2 config serves
     * CameraGlobalEventApi, as the listen calls below show; the Handler runs on the main looper.
     */
    private final CameraEventBinding events = new CameraEventBinding(new Handler(Looper.getMainLooper()),
            new ChannelConfig(messenger, ".1"), new ChannelConfig(messenger, ".2"));
    private final List<Object> dart = new ArrayList<>();

    /**
     * Records each message that arrives on the prefixed channel and answers with an empty list as
     * the reply.
     */
    private void listen(String channel) {
        messenger.setMessageHandler(PREFIX + channel, message -> {
            dart.add(message);
            return new ArrayList<>();
        });
    }

    @Test
    public void initializedEventCarriesTheCameraSettings() {
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        // One auto-exposure region and zero auto-focus regions, so the settings below expect
        // exposure point supported and focus point not.
        shadowOf(characteristics).set(CameraCharacteristics.CONTROL_MAX_REGIONS_AE, 1);
        shadowOf(characteristics).set(CameraCharacteristics.CONTROL_MAX_REGIONS_AF, 0);
        // The same CameraFeature serves as both exposure point and focus point, so the two support
        // flags differ only through the region counts set above.
        CameraFeature point = new CameraFeature(new CameraProperties(characteristics));
        Map<String, Object> features = new HashMap<>();
        features.put("EXPOSURE_LOCK", new ExposureLockFeature(ExposureMode.LOCKED));
        features.put("AUTO_FOCUS", new AutoFocusFeature(FocusMode.AUTO));
        features.put("EXPOSURE_POINT", point);
        features.put("FOCUS_POINT", point);
        listen("CameraEventApi.initialized.1");

        // Kind 21 hands the 1280x720 resolution to the init callback of a camera built on the
        // events binding and these features.
        new TaskDispatcher(new CameraInitCallback(new Camera(events, new CameraFeatures(features))), 21,
                new ResolutionInfo(new Size(1280, 720))).run();
        // The event is posted to the main looper, not sent inline, so nothing has arrived until
        // the looper is idled.
        assertTrue(dart.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();

        CameraSettingsDto settings = (CameraSettingsDto) ((List<?>) dart.get(0)).get(0);
        // The resolution's width and height come back as doubles in the settings' point.
        assertEquals(Arrays.asList(1280.0, 720.0), Arrays.asList(settings.point.x, settings.point.y));
        assertEquals(ExposureModeDto.LOCKED, settings.exposureMode);
        assertEquals(FocusModeDto.AUTO, settings.focusMode);
        assertTrue(settings.exposurePointSupported);
        assertFalse(settings.focusPointSupported);
    }

    @Test
    public void orientationChangesMapEachOrientation() {
        listen("CameraGlobalEventApi.deviceOrientationChanged.2");
        for (DeviceOrientation orientation : DeviceOrientation.values()) {
            // Kind 22 sends each orientation in declaration order; the assertion follows without
            // idling the looper, so this event goes out directly.
            new TaskDispatcher(events, 22, orientation).run();
        }
        assertEquals(Arrays.asList(Arrays.asList(OrientationValue.PORTRAIT_UP), Arrays.asList(OrientationValue.PORTRAIT_DOWN),
                Arrays.asList(OrientationValue.LANDSCAPE_LEFT), Arrays.asList(OrientationValue.LANDSCAPE_RIGHT)), dart);
    }

    @Test
    public void errorEventCarriesTheDescription() {
        listen("CameraEventApi.error.1");
        // Kind 24 sends the description on the error channel, also without the looper being idled.
        new TaskDispatcher(events, 24, "Camera disconnected").run();
        assertEquals(Arrays.asList(Arrays.asList("Camera disconnected")), dart);
    }

    @Test
    public void cameraCallsAreAnswered() {
        List<Object> replies = new ArrayList<>();
        // Kinds 20 and 23 answer the CameraReply directly: 20 with the offset feature's value, 23
        // with the string as given.
        new TaskDispatcher((camera.CameraReply) replies::add, 20, new OffsetFeature(-1.5)).run();
        new TaskDispatcher((camera.CameraReply) replies::add, 23, "auto").run();
        assertEquals(Arrays.asList(-1.5, "auto"), replies);
    }

    @Test
    public void initializedEventNeedsBothPointFlags() {
        // Each CameraTask leaves one point-support flag null, and running it must throw
        // IllegalStateException naming that field.
        assertNullFlag(new CameraTask(events, 1, 2, null, true, ExposureMode.AUTO, FocusMode.AUTO), "exposurePointSupported");
        assertNullFlag(new CameraTask(events, 1, 2, true, null, ExposureMode.AUTO, FocusMode.AUTO), "focusPointSupported");
    }

    private void assertNullFlag(CameraTask task, String field) {
        // fail throws AssertionError, which the catch does not take, so a task that runs without
        // throwing fails the test.
        try {
            task.run();
            fail();
        } catch (IllegalStateException e) {
            assertEquals("Nonnull field \"" + field + "\" is null.", e.getMessage());
        }
    }
}
