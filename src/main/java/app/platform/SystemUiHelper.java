/*
 * Static wrappers for window-bar appearance, media trash requests and past process exit reasons.
 * The appearance calls rely on setSystemBarsAppearance's mask argument: passing a flag as both
 * value and mask turns it on, while 0 with that mask turns it off and leaves every other
 * appearance bit unchanged.
 */
package app.platform;

import static android.view.WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS;
import static android.view.WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS;

import android.app.ActivityManager;
import android.app.ApplicationExitInfo;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.WindowInsetsController;

import java.util.List;
import java.util.Set;

public abstract class SystemUiHelper {
    public static void setLightNavigationBars(WindowInsetsController controller) {
        controller.setSystemBarsAppearance(
                APPEARANCE_LIGHT_NAVIGATION_BARS,
                APPEARANCE_LIGHT_NAVIGATION_BARS
        );
    }    public static void clearLightNavigationBars(WindowInsetsController controller) {
        controller.setSystemBarsAppearance(0, APPEARANCE_LIGHT_NAVIGATION_BARS);
    }    public static PendingIntent createTrashRequest(ContentResolver resolver, Set<Uri> uris) {
        // Passing true asks to move the items to trash; the returned PendingIntent must be
        // launched to get the user's consent before anything changes.
        return MediaStore.createTrashRequest(resolver, uris, true);
    }    public static void setLightStatusBars(WindowInsetsController controller) {
        controller.setSystemBarsAppearance(
                APPEARANCE_LIGHT_STATUS_BARS,
                APPEARANCE_LIGHT_STATUS_BARS
        );
    }    public static List<ApplicationExitInfo> historicalExitReasons(ActivityManager manager) {
        // A null package, pid 0 and max count 0 ask for every recorded exit of the caller's own
        // package.
        return manager.getHistoricalProcessExitReasons(null, 0, 0);
    }    public static void clearLightStatusBars(WindowInsetsController controller) {
        // Clears only the light status bar bit, for example leaving a light navigation bar setting
        // as it was.
        controller.setSystemBarsAppearance(0, APPEARANCE_LIGHT_STATUS_BARS);
    }}
