package offset;

/**
 * The camera's exposure offset: its current value.
 */
public final class OffsetFeature {
    /**
     * A boxed Double, so it may hold null as well as a number.
     */
    public Double value;

    public OffsetFeature(Double value) {
        this.value = value;
    }
}
