package camera;

/**
 * The camera's settings as the initialized event sends them.
 */
public final class CameraSettingsDto {
    public PointDto point;
    public ExposureModeDto exposureMode;
    public FocusModeDto focusMode;
    /**
     * Boxed, so both can be null when unset.
     */
    public Boolean exposurePointSupported;
    public Boolean focusPointSupported;
}
