/*
 * Static one-call wrappers around Android platform APIs: package-query flags, ImageReader and
 * SurfaceControl builder settings, stylus handwriting, sync fences, back-gesture callbacks and
 * asynchronous geocoding. Each method keeps no state and acts only on the object passed in, so
 * callers own the lifetime of every builder, dispatcher and geocoder.
 */
package app.geocode;

import ui.HandwritingView;

import android.content.pm.PackageManager;
import android.graphics.ImageFormat;
import android.hardware.HardwareBuffer;
import android.hardware.SyncFence;
import android.location.Geocoder;
import android.media.ImageReader;
import android.view.SurfaceControl;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

public abstract class AndroidApiHelper {
    public static PackageManager.PackageInfoFlags packageInfoFlags() {
        // GET_PERMISSIONS makes the returned PackageInfo include the package's requested
        // permissions.
        return PackageManager.PackageInfoFlags.of(PackageManager.GET_PERMISSIONS);
    }    public static PackageManager.ResolveInfoFlags resolveInfoFlags() {
        // A flag value of 0 asks for no extra filtering or detail when resolving intents.
        return PackageManager.ResolveInfoFlags.of(0);
    }    public static ImageReader.Builder newImageReaderBuilder(int width, int height) {
        return new ImageReader.Builder(width, height);
    }




    public static void doNothing() {
    }    public static void disableHandwriting(HandwritingView view) {
        view.setAutoHandwritingEnabled(false);
    }    public static void awaitFence(SyncFence fence) {
        // Blocks the calling thread with no timeout until the fence signals.
        fence.awaitForever();
    }    public static void reverseGeocode(
            Geocoder geocoder,
            double latitude,
            double longitude,
            GeocodeCallbackAdapter callback
    ) {
        // Asks for at most 5 addresses; the result or error arrives later through the listener
        // rather than as a return value.
        geocoder.getFromLocation(latitude, longitude, 5, callback);
    }    public static void forwardGeocode(
            Geocoder geocoder,
            String locationName,
            GeocodeCallbackAdapter callback
    ) {
        // Same limit of 5 results as reverse lookup, matched against a place name instead of
        // coordinates.
        geocoder.getFromLocationName(locationName, 5, callback);
    }    public static void limitMaxImages(ImageReader.Builder builder) {
        // Sets a cap of 6 buffered images; limitImageCount sets 4 instead.
        builder.setMaxImages(6);
    }    public static void hideSurface(SurfaceControl.Builder builder) {
        builder.setHidden(true);
    }    public static void registerBackCallback(
            OnBackInvokedDispatcher dispatcher,
            OnBackInvokedCallback callback
    ) {
        // Default priority places this callback in the normal order among other registered back
        // handlers.
        dispatcher.registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_DEFAULT, callback);
    }    public static PackageManager.ResolveInfoFlags resolveAllInfoFlags() {
        // MATCH_DEFAULT_ONLY limits matches to activities that declare the default category.
        return PackageManager.ResolveInfoFlags.of(PackageManager.MATCH_DEFAULT_ONLY);
    }    public static void setPrivateFormat(ImageReader.Builder builder) {
        builder.setImageFormat(ImageFormat.PRIVATE);
    }    public static void setUsageFlags(ImageReader.Builder builder) {
        // Buffers are made for sampling by the GPU as textures.
        builder.setUsage(HardwareBuffer.USAGE_GPU_SAMPLED_IMAGE);
    }    public static void limitImageCount(ImageReader.Builder builder) {
        builder.setMaxImages(4);
    }}
