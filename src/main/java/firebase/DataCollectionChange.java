package firebase;

/**
 * The payload of a data-collection event: whether collection is now on.
 */
public final class DataCollectionChange {
    public final boolean enabled;

    /**
     * true means collection was turned on, false that it was turned off.
     */
    public DataCollectionChange(boolean enabled) {
        this.enabled = enabled;
    }
}
