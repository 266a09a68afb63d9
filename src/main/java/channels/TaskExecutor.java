package channels;

/**
 * Handed in: runs tasks.
 */
public interface TaskExecutor {
}
