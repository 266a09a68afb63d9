/*
 * Reads an image stream's EXIF orientation tag and turns it into the clockwise rotation, in
 * degrees, that the image needs.
 */
package exif;

import android.media.ExifInterface;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads an image's EXIF orientation.
 */
public final class ExifReader {
    private final ExifInterface exif;

    public ExifReader(InputStream stream) throws IOException {
        // The stream's EXIF data is read here, so an unreadable stream throws IOException from the
        // constructor.
        this.exif = new ExifInterface(stream);
    }

    /** The clockwise turn the EXIF orientation asks for: 0, 90, 180 or 270. */
    public int rotationDegrees() {
        switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
            // A missing tag reads as ORIENTATION_NORMAL; that and the mirrored or transposed
            // orientations all give 0.
            default:
                return 0;
        }
    }
}
