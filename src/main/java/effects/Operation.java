package effects;

/**
 * An operation handed to an OperationHost.
 */
public interface Operation {
}
