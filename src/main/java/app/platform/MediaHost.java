package app.platform;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.provider.MediaStore;

import exif.ExifReader;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

/**
 * The plug-in's media logic, on Android's media APIs. A path that holds no media of a member's
 * kind gives null, or is left alone.
 * <ul>
 * <li>imageBytes: the image file's bytes; with a width and height, the image scaled to that size
 * (within it, keeping the aspect ratio, when keepRatio is true), as PNG.
 * <li>videoBytes: the video's first frame as PNG, scaled the same way.
 * <li>imageMap: the image's width, height and EXIF rotation; videoMap: the video's width, height
 * and duration in milliseconds.
 * <li>handleImage, handleVideo: have the media scanner add the image or video to the media store.
 * <li>findImage, findVideo: the file path of the media-store image or video of that display
 * name; findImage looks only in the album (bucket) named, when one is.
 * </ul>
 */
public final class MediaHost {
    /** Picks media-store files by MIME type pattern and display name. */
    private static final String NAMED = MediaStore.MediaColumns.MIME_TYPE + " LIKE ? AND "
            + MediaStore.MediaColumns.DISPLAY_NAME + " = ?";

    /**
     * Used only for the media scanner and media-store queries.
     */
    public final Context context;

    public MediaHost(Context context) {
        this.context = context;
    }

    public byte[] imageBytes(String path, Integer width, Integer height, Boolean keepRatio) {
        // A file that doesn't decode as an image gives null, even when its bytes are asked for
        // unscaled.
        if (imageSize(path) == null) {
            return null;
        }
        // Unless both sizes are given, the file's bytes come back as they are, not re-encoded as
        // PNG.
        if (width == null || height == null) {
            try {
                return Files.readAllBytes(Paths.get(path));
            } catch (IOException e) {
                return null;
            }
        }
        return encode(BitmapFactory.decodeFile(path), width, height, keepRatio);
    }

    public byte[] videoBytes(String path, Integer width, Integer height, Boolean keepRatio) {
        // The frame at time 0; a file the retriever can't read gives null.
        Bitmap frame = retrieve(path, retriever -> retriever.getFrameAtTime(0));
        return frame == null ? null : encode(frame, width, height, keepRatio);
    }

    public Map imageMap(String path) {
        BitmapFactory.Options size = imageSize(path);
        if (size == null) {
            return null;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("width", size.outWidth);
        map.put("height", size.outHeight);
        // An unreadable file gets rotation 0 rather than failing the whole map.
        try (FileInputStream stream = new FileInputStream(path)) {
            map.put("rotation", new ExifReader(stream).rotationDegrees());
        } catch (IOException e) {
            map.put("rotation", 0);
        }
        return map;
    }

    public Map videoMap(String path) {
        return retrieve(path, retriever -> {
            String width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            // No video width means no video track, so the result is null.
            if (width == null) {
                return null;
            }
            Map<String, Object> map = new HashMap<>();
            // A missing height or duration throws here; retrieve catches it and the whole result
            // is null.
            map.put("width", Integer.parseInt(width));
            map.put("height", Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)));
            map.put("duration", Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)));
            return map;
        });
    }

    public void handleImage(String path) {
        if (imageSize(path) != null) {
            // Scans with no MIME types and no completion callback, so the caller learns nothing of
            // the outcome.
            MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
        }
    }

    public void handleVideo(String path) {
        // videoMap is the check for a readable video; its map is not used.
        if (videoMap(path) != null) {
            MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
        }
    }

    public String findImage(String name, String album) {
        // The placeholders go MIME pattern, display name, then bucket name, matching the order of
        // the arguments.
        return album == null
                ? find(NAMED, "image/%", name)
                : find(NAMED + " AND " + MediaStore.MediaColumns.BUCKET_DISPLAY_NAME + " = ?", "image/%", name, album);
    }

    public String findVideo(String name) {
        return find(NAMED, "video/%", name);
    }

    /** The path of the first media-store file that the selection picks. */
    private String find(String selection, String... args) {
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Files.getContentUri("external"),
                new String[]{MediaStore.MediaColumns.DATA}, selection, args, null)) {
            // Only the first matching row counts; a null cursor or no match gives null.
            return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    /** The image's size, or null when the file is no image. */
    private static BitmapFactory.Options imageSize(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Reads only the header, without decoding pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // outWidth stays non-positive when the file doesn't decode.
        return options.outWidth > 0 ? options : null;
    }

    /** What the query reads with a retriever on the file, or null when the retriever can't read it. */
    private static <T> T retrieve(String path, Function<MediaMetadataRetriever, T> query) {
        // close() can throw IOException, hence its catch below.
        try (MediaMetadataRetriever retriever = new MediaMetadataRetriever()) {
            retriever.setDataSource(path);
            return query.apply(retriever);
        } catch (RuntimeException | IOException e) {
            return null;
        }
    }

    private static byte[] encode(Bitmap bitmap, Integer width, Integer height, Boolean keepRatio) {
        if (width != null && height != null) {
            if (Boolean.TRUE.equals(keepRatio)) {
                // E.g. 400x300 asked into 200x200: scale = min(0.5, 0.667) = 0.5, so 200x150.
                float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
                width = Math.round(bitmap.getWidth() * scale);
                height = Math.round(bitmap.getHeight() * scale);
            }
            // Without keepRatio, the image is stretched to exactly width x height.
            bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
        }
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // Quality is ignored for lossless PNG.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        return stream.toByteArray();
    }
}
