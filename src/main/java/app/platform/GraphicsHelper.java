/*
 * Static helpers for Android graphics and window work: building ImageReaders with fixed formats,
 * buffer counts and GPU usage, loading content thumbnails, constructing WindowInsets and setting
 * SurfaceControl visibility and layer within a caller-owned transaction. Nothing is cached; every
 * call creates or changes only what is passed in or returned.
 */
package app.platform;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.Insets;
import android.graphics.PixelFormat;
import android.hardware.HardwareBuffer;
import android.media.ImageReader;
import android.net.Uri;
import android.util.Size;
import android.view.SurfaceControl;
import android.view.WindowInsets;

import java.io.IOException;

public abstract class GraphicsHelper {
    public static ImageReader newImageReader(int width, int height) {
        // PRIVATE format with up to 4 images, usable only as GPU-sampled textures, not for CPU
        // reads.
        return ImageReader.newInstance(width, height, ImageFormat.PRIVATE, 4, HardwareBuffer.USAGE_GPU_SAMPLED_IMAGE);
    }    public static Bitmap loadThumbnail(ContentResolver resolver, Uri uri, Size size) {
        try {
            // Passing null as the cancellation signal means the load cannot be cancelled once
            // started.
            return resolver.loadThumbnail(uri, size, null);
        } catch (IOException e) {
            // Rethrown unchecked so callers need not declare IOException
            throw sneakyThrow(e);
        }
    }    public static void doNothing() {
    }    public static Insets insetsOf(int bottom) {
        // Only the bottom edge is set, for example insetsOf(48) gives left, top and right 0 with
        // bottom 48.
        return Insets.of(0, 0, 0, bottom);
    }    public static ImageReader newSmallImageReader(int width, int height) {
        // RGBA_8888 with 3 images; the two usage bits are combined with OR so buffers can be both
        // rendered into and sampled by the GPU.
        return ImageReader.newInstance(width, height, PixelFormat.RGBA_8888, 3, HardwareBuffer.USAGE_GPU_SAMPLED_IMAGE | HardwareBuffer.USAGE_GPU_COLOR_OUTPUT);
    }    public static WindowInsets.Builder createWindowInsetsBuilder() {
        return new WindowInsets.Builder();
    }    public static WindowInsets.Builder createWindowInsetsBuilderFrom(WindowInsets insets) {
        return new WindowInsets.Builder(insets);
    }    public static void hideSurfaceLayer(SurfaceControl.Transaction transaction, SurfaceControl control) {
        // Takes effect only when the caller applies the transaction.
        transaction.setVisibility(control, false);
    }    public static void applySystemWindowInsets(WindowInsets.Builder builder, Insets insets) {
        builder.setSystemWindowInsets(insets);
    }    public static ImageReader newLargeImageReader(int width, int height) {
        // Same format and usage as newImageReader but allows 6 images in flight instead of 4.
        return ImageReader.newInstance(width, height, ImageFormat.PRIVATE, 6, HardwareBuffer.USAGE_GPU_SAMPLED_IMAGE);
    }    public static void setSurfaceLayer(SurfaceControl.Transaction transaction, SurfaceControl control) {
        // Layer 1000 places this surface above sibling surfaces with lower layer values once the
        // transaction is applied.
        transaction.setLayer(control, 1000);
    }    public static void applyStableInsets(WindowInsets.Builder builder, Insets insets) {
        builder.setStableInsets(insets);
    }    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original checked exception is thrown
        // unwrapped; the RuntimeException return type lets callers write throw sneakyThrow(e) so
        // the compiler sees the path end.
        throw (T) thrown;
    }}
