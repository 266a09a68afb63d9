package camera;

/**
 * Called back when a camera has opened.
 */
public final class CameraInitCallback {
    /**
     * Fixed once the callback is built.
     */
    public final Camera camera;

    public CameraInitCallback(Camera camera) {
        this.camera = camera;
    }
}
