package camera;

/**
 * A device orientation as the camera events send it.
 */
public enum OrientationValue {
    PORTRAIT_UP,
    PORTRAIT_DOWN,
    LANDSCAPE_LEFT,
    LANDSCAPE_RIGHT
}
