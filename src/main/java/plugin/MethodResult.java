package plugin;

/**
 * Handed in: the answer to a method call, a result or an error.
 */
public interface MethodResult {
    void success(Object result);

    /**
     * error takes no details argument, unlike ResultSink's.
     */
    void error(String code, String message);
}
