package camera;

/**
 * A camera feature that reads the camera's properties.
 */
public final class CameraFeature {
    /**
     * Fixed for the life of this feature.
     */
    public final CameraProperties properties;

    public CameraFeature(CameraProperties properties) {
        this.properties = properties;
    }
}
