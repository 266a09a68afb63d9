package plugin;

/**
 * Handed in: where a result goes; a CallbackLambda takes it.
 */
public interface ResultCallback {
}
