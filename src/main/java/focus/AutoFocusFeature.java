package focus;

/**
 * The camera's auto focus: its current mode.
 */
public final class AutoFocusFeature {
    /**
     * Public and not final, so the mode may change after construction.
     */
    public FocusMode mode;

    public AutoFocusFeature(FocusMode mode) {
        this.mode = mode;
    }
}
