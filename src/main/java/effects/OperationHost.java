package effects;

/**
 * Handed in: what an operation is applied to.
 */
public interface OperationHost {
    /**
     * The host decides how the operation is applied; nothing is returned.
     */
    void applyOperation(Operation operation);
}
