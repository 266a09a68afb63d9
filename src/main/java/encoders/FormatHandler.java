package encoders;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;

/**
 * Compresses image bytes into one Bitmap format.
 */
public final class FormatHandler {
    /** The EXIF tags kept when asked: the camera, the time and the place of the shot. */
    private static final String[] KEPT_TAGS = {
            ExifInterface.TAG_MAKE, ExifInterface.TAG_MODEL, ExifInterface.TAG_DATETIME,
            ExifInterface.TAG_DATETIME_ORIGINAL, ExifInterface.TAG_EXPOSURE_TIME,
            ExifInterface.TAG_F_NUMBER, ExifInterface.TAG_FOCAL_LENGTH, ExifInterface.TAG_FLASH,
            ExifInterface.TAG_GPS_LATITUDE, ExifInterface.TAG_GPS_LATITUDE_REF,
            ExifInterface.TAG_GPS_LONGITUDE, ExifInterface.TAG_GPS_LONGITUDE_REF,
            ExifInterface.TAG_GPS_ALTITUDE, ExifInterface.TAG_GPS_ALTITUDE_REF,
    };

    public final Bitmap.CompressFormat format;

    public FormatHandler(Bitmap.CompressFormat format) {
        this.format = format;
    }

    /**
     * Decodes the bytes at 1/inSampleSize, scales them down, keeping the aspect ratio, as far as
     * each side stays at least width by height (never up), turns them by rotation degrees and writes them to the
     * stream at quality. keepExif copies KEPT_TAGS from the bytes, with the orientation set to
     * normal as the pixels are already turned. Bytes that are no image throw.
     */
    public void compress(Context context, byte[] bytes, OutputStream stream, int width, int height,
                         int quality, int rotation, boolean keepExif, int inSampleSize) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A sample size of 2 decodes a 4000x3000 image as 2000x1500; values below 1 count as 1.
        options.inSampleSize = inSampleSize;
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        if (bitmap == null) {
            throw new IOException("The bytes are no image.");
        }
        // The larger ratio keeps both sides at least width by height. Example: 2000x1500 to
        // 1000x1000 gives max(0.5, 0.667) = 0.667, so 1333x1000. The cap at 1 means images never
        // grow.
        float scale = Math.min(1f, Math.max((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight()));
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        // Rotation comes after scaling; createBitmap sizes the result to the turned bounds, so 90
        // degrees swaps width and height.
        matrix.postRotate(rotation);
        Bitmap result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        if (!keepExif) {
            result.compress(format, quality, stream);
            return;
        }
        // ExifInterface saves only to files: encode into a cache file and write the tags there.
        File file = File.createTempFile("compress", null, context.getCacheDir());
        try {
            // The stream is closed before ExifInterface opens the file, so the encoded bytes are
            // complete.
            try (FileOutputStream out = new FileOutputStream(file)) {
                result.compress(format, quality, out);
            }
            ExifInterface source = new ExifInterface(new ByteArrayInputStream(bytes));
            ExifInterface target = new ExifInterface(file);
            for (String tag : KEPT_TAGS) {
                String value = source.getAttribute(tag);
                if (value != null) {
                    target.setAttribute(tag, value);
                }
            }
            // Orientation is reset because the pixels are already turned; copying it would turn
            // them twice.
            target.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_NORMAL));
            target.saveAttributes();
            stream.write(Files.readAllBytes(file.toPath()));
        } finally {
            // Deleted even when encoding or tag writing throws, so cache files do not pile up.
            file.delete();
        }
    }
}
