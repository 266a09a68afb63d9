/*
 * A Runnable that serves one media request for a path and always answers the ResultSink once. Kind
 * 0 looks up a metadata map from the MediaHost by item type and returns it; any other kind passes
 * the path to the host's image and/or video handlers and replies with NullResult.
 */
package app.platform;

import results.NullResult;

import kotlin.jvm.internal.Intrinsics;

import messaging.PendingResult;

import results.ResultSink;

import java.util.Map;
import java.util.function.Supplier;

public final class ResultDispatchTask implements Runnable {
    public final int kind;
    public final PendingResult result;
    public final MediaHost host;
    public final String path;
    public final String itemType;

    public ResultDispatchTask(ResultSink result, MediaHost host, String path, String itemType, int kind) {
        this.kind = kind;
        this.result = result;
        this.host = host;
        this.path = path;
        this.itemType = itemType;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0: {
                // A null path throws NullPointerException before any host call.
                Intrinsics.checkNotNull(path);
                // The lambda only picks which lookup runs; "image" and "video" use one lookup
                // each.
                final var map = ((Supplier<Map>) () -> {
                    if (Intrinsics.areEqual(itemType, "image")) {
                        return host.imageMap(path);
                    } else if (Intrinsics.areEqual(itemType, "video")) {
                        return host.videoMap(path);
                    } else {
                        // Any other item type, null included, tries the image map first and uses
                        // the video map only when that is null, so the reply may still be null.
                        var imageMap = host.imageMap(path);
                        return imageMap == null
                                ? host.videoMap(path)
                                : imageMap;
                    }
                }).get();
                ((ResultSink) result).success(map);
                return;
            }
            default: {
                Intrinsics.checkNotNull(path);
                // Unknown item types are handled as both image and video
                if (Intrinsics.areEqual(itemType, "image")) {
                    host.handleImage(path);
                } else {
                    // For "video" only handleVideo runs; for unknown types handleImage runs first,
                    // then handleVideo.
                    if (!Intrinsics.areEqual(itemType, "video")) {
                        host.handleImage(path);
                    }
                    host.handleVideo(path);
                }
                ((ResultSink) result).success(NullResult.INSTANCE);
                return;
            }
        }
    }
}
