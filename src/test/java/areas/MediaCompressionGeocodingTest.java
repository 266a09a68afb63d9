/*
 * Exercises the media helpers against Robolectric shadows: byte extraction and scaling with
 * `CameraTask`, metadata and scanner actions with `ResultDispatchTask`, and MediaStore lookup with
 * `WebViewTask`. It also covers JPEG compression through `CompressTask` and geocoding through
 * `AndroidApiHelper` and its callbacks. Every task reports through one `ResultSink`, which stores
 * the last value or `[code, message]` in `answer`. `run` reads `answer` back, so each task must
 * report synchronously. The `@Before` step writes a real PNG and a fake video whose frame and
 * metadata come from `ShadowMediaMetadataRetriever`, keyed by file path.
 */
package areas;

import static android.graphics.Bitmap.CompressFormat.*;
import static android.graphics.Bitmap.Config.ARGB_8888;
import static android.media.MediaMetadataRetriever.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import android.graphics.*;
import android.location.*;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.MediaStore.MediaColumns;
import app.dispatch.TaskDispatcher;
import app.geocode.*;
import app.platform.*;
import compress.CompressTask;
import io.flutter.plugin.common.MethodCall;
import java.io.*;
import java.nio.file.Files;
import java.util.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import results.*;

@RunWith(RobolectricTestRunner.class)
public class MediaCompressionGeocodingTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Shared by every task below.
     */
    private final MediaHost host = new MediaHost(context);
    /**
     * Not reset between runs, so a task that reports nothing leaves the previous value in place.
     */
    private Object answer;
    // Keeps the value, or the error's code and message.
    private final ResultSink sink = new ResultSink() {
        public void success(Object result) { answer = result; }

        public void error(String code, String message, Object details) { answer = asList(code, message); }
    };
    private String png, video;

    @Before
    public void files() throws IOException {
        // As on a device: no image decodes to null.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        png = file("a.png", encode(400, 300, PNG));
        // Only four bytes; the frame and metadata below are registered for this path, and nothing
        // is read from the file itself.
        video = file("c.mp4", new byte[]{0, 0, 0, 24});
        ShadowMediaMetadataRetriever.addFrame(video, 0, Bitmap.createBitmap(64, 48, ARGB_8888));
        ShadowMediaMetadataRetriever.addMetadata(video, METADATA_KEY_VIDEO_WIDTH, "640");
        ShadowMediaMetadataRetriever.addMetadata(video, METADATA_KEY_VIDEO_HEIGHT, "480");
        ShadowMediaMetadataRetriever.addMetadata(video, METADATA_KEY_DURATION, "5000");
    }

    /**
     * Encodes a blank bitmap at quality 90, so sizes are known and the output decodes.
     */
    private static byte[] encode(int width, int height, Bitmap.CompressFormat format) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(width, height, ARGB_8888).compress(format, 90, out);
        return out.toByteArray();
    }

    /**
     * Writes into the app's cache directory and returns the absolute path that the tasks take.
     */
    private String file(String name, byte[] bytes) throws IOException {
        File file = new File(context.getCacheDir(), name);
        Files.write(file.toPath(), bytes);
        return file.getPath();
    }

    /**
     * Decodes the returned bytes so that tests compare pixel sizes rather than raw bytes.
     */
    private static List<Integer> size(Object bytes) {
        Bitmap bitmap = BitmapFactory.decodeStream(new ByteArrayInputStream((byte[]) bytes));
        return asList(bitmap.getWidth(), bitmap.getHeight());
    }

    private Object run(Runnable task) {
        task.run();
        return answer;
    }

    private Object bytes(String path, String type, Integer width, Integer height, Boolean keep) {
        return run(new CameraTask(sink, host, path, type, width, height, keep));
    }

    @Test
    public void mediaBytes() throws IOException {
        byte[] jpg = encode(300, 200, JPEG);
        // A 400x300 image bounded by 200x200 keeps its ratio: 400/200 = 2, so the result is
        // 200x150.
        assertEquals(asList(200, 150), size(bytes(png, "image", 200, 200, true)));
        // With no type and no size, a JPEG comes back byte for byte.
        assertArrayEquals(jpg, (byte[]) bytes(file("b.jpg", jpg), null, null, null, null));
        // Other types fall back to video.
        assertEquals(asList(32, 24), size(bytes(video, "any", 32, 24, false)));
        // With no size, the frame keeps its native 64x48.
        assertEquals(asList(64, 48), size(bytes(video, "video", null, null, null)));
        // A missing file reports null rather than an error.
        assertNull(bytes("/none", "any", null, null, null));
    }

    @Test
    public void metadataMap() {
        // Images report width, height and rotation; the videos below report duration as a `long`.
        assertEquals(Map.of("width", 400, "height", 300, "rotation", 0), run(new ResultDispatchTask(sink, host, png, "image", 0)));
        var videoMap = Map.of("width", 640, "height", 480, "duration", 5000L);
        for (String type : asList("video", "any")) {
            assertEquals(videoMap, run(new ResultDispatchTask(sink, host, video, type, 0)));
        }
        // Read as an image, the fake video does not decode, so the answer is null.
        assertNull(run(new ResultDispatchTask(sink, host, video, "image", 0)));
    }

    @Test
    public void handlers() {
        // With a mismatched type, action 1 scans nothing; actions 2 and 3 each add their path, and
        // the final set holds exactly those two.
        run(new ResultDispatchTask(sink, host, png, "video", 1));
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().isEmpty());
        run(new ResultDispatchTask(sink, host, png, "image", 2));
        assertSame(NullResult.INSTANCE, run(new ResultDispatchTask(sink, host, video, "any", 3)));
        assertEquals(Set.of(png, video), ShadowMediaScannerConnection.getSavedPaths());
    }

    /**
     * Inserts a row into the shadow MediaStore with only a display name and a relative folder.
     */
    private void add(Uri uri, String name, String dir) {
        ContentValues values = new ContentValues();
        values.put(MediaColumns.DISPLAY_NAME, name);
        values.put(MediaColumns.RELATIVE_PATH, dir);
        context.getContentResolver().insert(uri, values);
    }

    /**
     * Action 0 returns the path of the matching row, or null.
     */
    private String find(String name, String type, String album) {
        return (String) run(new WebViewTask(sink, host, name, type, album, 0));
    }

    @Test
    public void lookUp() {
        for (String dir : asList("Pictures", "DCIM")) {
            add(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "a.jpg", dir);
        }
        add(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "v.mp4", "Movies");
        // Two rows share the name; the album picks the DCIM one.
        assertTrue(find("a.jpg", "image", "DCIM").contains("/DCIM/a"));
        assertTrue(find("v.mp4", "any", null).contains("/Movies/v"));
        // Asking for video does not match an image row.
        assertNull(find("a.jpg", "video", null));
    }

    /**
     * The call's arguments are the bytes, 200, 150, 80, the rotation, the auto-correct flag, the
     * format, the EXIF flag and 1, in that order.
     */
    private byte[] compress(byte[] bytes, int rotate, boolean autoCorrect, int format, boolean keepExif) {
        MethodCall call = new MethodCall(asList(bytes, 200, 150, 80, rotate, autoCorrect, format, keepExif, 1));
        return (byte[]) run(new TaskDispatcher(new CompressTask(call, sink), 7, context));
    }

    @Test
    public void compressImage() throws IOException {
        byte[] input = encode(400, 300, JPEG);
        // Scaled to 200x150 and then turned 90 degrees, the output is 150x200 and smaller than the
        // quality-90 input.
        byte[] out = compress(input, 90, false, 0, false);
        assertEquals(asList(150, 200), size(out));
        assertTrue(out.length < input.length);
        String path = file("d.jpg", input);
        ExifInterface exif = new ExifInterface(path);
        // The orientation tag is written into a real file so that the compressor reads it from the
        // bytes.
        exif.setAttribute("Orientation", "6");
        exif.setAttribute("Make", "Pixel");
        exif.saveAttributes();
        byte[] turned = Files.readAllBytes(new File(path).toPath());
        // EXIF 90 swaps the asked size: 400x300 scales to 267x200, then turns.
        out = compress(turned, 0, true, 0, true);
        assertEquals(asList(200, 267), size(out));
        exif = new ExifInterface(new ByteArrayInputStream(out));
        // With keepExif, other tags survive but the orientation is reset to 1, because the pixels
        // are already turned.
        assertEquals(asList("Pixel", "1"), asList(exif.getAttribute("Make"), exif.getAttribute("Orientation")));
        // Without auto-correct the EXIF tag is ignored, and format 1 also decodes back to 200x150.
        assertEquals(asList(200, 150), size(compress(turned, 0, false, 1, false)));
        // An unknown format and undecodable input both end in a null answer.
        assertNull(compress(input, 0, false, 99, false));
        assertNull(compress(new byte[]{1, 2, 3}, 0, true, 0, false));
    }

    private Address address(String city, double lat) {
        Address address = new Address(Locale.UK);
        address.setLocality(city);
        address.setLatitude(lat);
        return address;
    }

    private final Geocoder geocoder = new Geocoder(context);

    /**
     * Reads entry i of the list of address maps that the last geocode call stored in `answer`.
     */
    private Map<?, ?> map(int i) {
        return ((List<Map<?, ?>>) answer).get(i);
    }

    @Test
    public void reverseGeocode() {
        ShadowGeocoder shadow = shadowOf(geocoder);
        shadow.setFromLocation(asList(address("London", 51.5), address("Slough", 51.51)));
        // Mode 0 adapts the reverse-geocode callback; the coordinates given here only appear in
        // the not-found message.
        var callback = new GeocodeCallbackAdapter(new ReverseGeocodeCallback(sink, 51.5, -0.12), 0);
        Runnable lookUp = () -> AndroidApiHelper.reverseGeocode(geocoder, 51.5, -0.12, callback);
        run(lookUp);
        assertEquals(asList("London", "Slough"), asList(map(0).get("locality"), map(1).get("locality")));
        shadow.setFromLocation(List.of());
        // The coordinates are printed with six decimals in the message.
        assertEquals(asList("NOT_FOUND", "No address information found for supplied coordinates (latitude: 51.500000, longitude: -0.120000)."), run(lookUp));
        shadow.setErrorMessage("Offline");
        // A shadow error surfaces as IO_ERROR carrying the geocoder's message unchanged.
        assertEquals(asList("IO_ERROR", "Offline"), run(lookUp));
    }

    @Test
    public void forwardGeocode() {
        shadowOf(geocoder).setFromLocation(asList(address("Paris", 48.85), address("Lyon", 45.76)));
        // Mode 1 reuses the same callback type for forward lookups; its coordinates are left at
        // zero because only the returned addresses matter.
        AndroidApiHelper.forwardGeocode(geocoder, "France", new GeocodeCallbackAdapter(new ReverseGeocodeCallback(sink, 0, 0), 1));
        assertEquals(asList(48.85, 45.76), asList(map(0).get("latitude"), map(1).get("latitude")));
    }
}
