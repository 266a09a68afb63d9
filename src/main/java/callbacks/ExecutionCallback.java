package callbacks;

/**
 * Handed in: told when an execution ends.
 */
public interface ExecutionCallback {
}
