package camera;

/**
 * An opened camera: its events and its features.
 */
public final class Camera {
    /**
     * Fixed for the life of this camera.
     */
    public final CameraEventBinding events;
    public final CameraFeatures features;

    public Camera(CameraEventBinding events, CameraFeatures features) {
        this.events = events;
        this.features = features;
    }
}
