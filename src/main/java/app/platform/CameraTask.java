/*
 * A Runnable that does one of two jobs chosen by kind and fixed by which constructor built it.
 * Kind 0 fetches media bytes from a MediaHost, choosing image or video by the media string, and
 * delivers them, possibly null, to a ResultSink. Kind 1 packs focus and exposure modes, a point
 * and two support flags into a CameraSettingsDto and sends it as a one-element list over a
 * MessageChannel for the camera initialized event. Fields hold differently typed objects per kind,
 * so run must cast them in the order matching the constructor used.
 */
package app.platform;

import replies.VoidReply;

import results.ResultSink;

import messaging.MessengerImpl;
import messaging.PendingResult;

import camera.CameraEventBinding;
import camera.CameraSettingsDto;
import camera.ChannelConfig;
import camera.ExposureModeDto;
import camera.FocusModeDto;
import camera.PigeonCodec;
import camera.PointDto;

import focus.FocusMode;

import exposure.ExposureMode;

import app.channel.ReplyHandler;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import support.MessageChannel;

public final class CameraTask implements Runnable {
    // What the object slots hold depends on kind: 0 loads media bytes, 1 reports camera initialization
    public final int kind;
    public final Object target;
    public final Object owner;
    public final Object subject;
    public final Object mode;
    public final Integer focusY;
    public final Integer focusX;
    public final Boolean isEnabled;

    /**
     * Kind 0: target is the result sink, owner the MediaHost, subject the path and mode the media
     * type; the three trailing values go straight to the host's byte lookups.
     */
    public CameraTask(ResultSink result, MediaHost host, String path, String media, Integer focusY, Integer focusX, Boolean isEnabled) {
        this.kind = 0;
        this.target = result;
        this.owner = host;
        this.subject = path;
        this.mode = media;
        this.focusY = focusY;
        this.focusX = focusX;
        this.isEnabled = isEnabled;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0: {
                PendingResult resultSink = (PendingResult) target;
                MediaHost mediaHost = (MediaHost) owner;
                String path = (String) subject;
                String media = (String) mode;
                // A null path throws NullPointerException before the host is called.
                Intrinsics.checkNotNull(path);
                byte[] bytes;
                // "image" reads image bytes only and "video" video bytes only; any other value,
                // null included, tries image first and falls back to video when that returns null.
                if (Intrinsics.areEqual(media, "image")) {
                    bytes = mediaHost.imageBytes(path, focusY, focusX, isEnabled);
                } else if (!Intrinsics.areEqual(media, "video")) {
                    bytes = mediaHost.imageBytes(path, focusY, focusX, isEnabled);
                    if (bytes == null) {
                        bytes = mediaHost.videoBytes(path, focusY, focusX, isEnabled);
                    }
                } else {
                    bytes = mediaHost.videoBytes(path, focusY, focusX, isEnabled);
                }
                ((ResultSink) resultSink).success(bytes);
                return;
            }
            default: {
                CameraEventBinding cameraEventBinding = (CameraEventBinding) target;
                Boolean focusPointSupported = (Boolean) owner;
                ExposureMode exposureMode = (ExposureMode) subject;
                FocusMode focusMode = (FocusMode) mode;

                PointDto pointDto = new PointDto();
                // pointDto.x comes from focusY and y from focusX; a null in either throws
                // NullPointerException when unboxed.
                pointDto.x = focusY.doubleValue();
                pointDto.y = focusX.doubleValue();
                ExposureModeDto exposureModeDto = ExposureModeDto.AUTO;
                // Ordinal 0 maps to AUTO and 1 to LOCKED; any other ordinal keeps the AUTO default
                // set above.
                switch (exposureMode.ordinal()) {
                    case 0:
                        exposureModeDto = ExposureModeDto.AUTO;
                        break;
                    case 1:
                        exposureModeDto = ExposureModeDto.LOCKED;
                        break;
                }
                FocusModeDto focusModeDto = FocusModeDto.AUTO;
                // Same ordinal mapping as exposure: 0 is AUTO, 1 is LOCKED, anything else stays
                // AUTO.
                switch (focusMode.ordinal()) {
                    case 0:
                        focusModeDto = FocusModeDto.AUTO;
                        break;
                    case 1:
                        focusModeDto = FocusModeDto.LOCKED;
                        break;
                }
                CameraSettingsDto settings = new CameraSettingsDto();
                settings.point = pointDto;
                settings.exposureMode = exposureModeDto;
                settings.focusMode = focusModeDto;
                // isEnabled carries exposure point support; both flags are checked here so a null
                // stops the task before anything is sent.
                if (isEnabled == null) {
                    throw new IllegalStateException("Nonnull field \"exposurePointSupported\" is null.");
                }
                settings.exposurePointSupported = isEnabled;
                if (focusPointSupported == null) {
                    throw new IllegalStateException("Nonnull field \"focusPointSupported\" is null.");
                }
                settings.focusPointSupported = focusPointSupported;
                VoidReply reply = new VoidReply();
                ChannelConfig messenger = cameraEventBinding.eventApi;
                // The channel name is the fixed event name with the messenger's suffix appended,
                // so each suffix targets its own listener on the other side.
                String string = "dev.flutter.pigeon.camera_android.CameraEventApi.initialized" + messenger.suffix;
                PigeonCodec codec = PigeonCodec.INSTANCE;
                MessengerImpl binaryMessenger = messenger.binaryMessenger;
                MessageChannel basicChannel = new MessageChannel(binaryMessenger, string, codec, null);
                // The immutable singleton list is copied into an ArrayList before being handed to
                // the channel.
                List<CameraSettingsDto> list = Collections.singletonList(settings);
                // ReplyHandler kind 0 wraps a VoidReply, so the reply carries no value.
                basicChannel.send(new ArrayList<>(list), new ReplyHandler(reply, string, 0));
                return;
            }
        }
    }

    /**
     * Kind 1 stores focusPointSupported in owner, the exposure mode in subject, and the focus mode in
     * mode.
     */
    public CameraTask(CameraEventBinding cameraEventBinding, Integer focusY, Integer focusX, Boolean isEnabled, Boolean focusPointSupported, ExposureMode exposureMode, FocusMode focusMode) {
        this.kind = 1;
        this.target = cameraEventBinding;
        this.focusY = focusY;
        this.focusX = focusX;
        this.isEnabled = isEnabled;
        // Kind 1 reuses owner, subject and mode for values of different types than kind 0, which
        // is why run casts per branch.
        this.owner = focusPointSupported;
        this.subject = exposureMode;
        this.mode = focusMode;
    }
}
