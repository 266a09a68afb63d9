package camera;

/**
 * The answer to a camera call from the Dart side; handed in by the plug-in.
 */
public interface CameraReply {
    /**
     * Takes the value Dart answered with.
     */
    void success(Object value);
}
