/*
 * Wraps a camera's feature map and reads two known features from it.
 */
package camera;

import java.util.Map;

/**
 * A camera's features by name.
 */
public final class CameraFeatures {
    public final Map<String, Object> map;

    public CameraFeatures(Map<String, Object> map) {
        this.map = map;
    }

    public CameraFeature exposurePoint() {
        // Returns null if the entry is missing, and throws ClassCastException if it is not a
        // CameraFeature.
        return (CameraFeature) map.get("EXPOSURE_POINT");
    }

    public CameraFeature focusPoint() {
        return (CameraFeature) map.get("FOCUS_POINT");
    }
}
