package exposure;

/**
 * The camera's exposure lock: its current mode.
 */
public final class ExposureLockFeature {
    /**
     * Public and not final, so the mode can change after construction.
     */
    public ExposureMode mode;

    public ExposureLockFeature(ExposureMode mode) {
        this.mode = mode;
    }
}
