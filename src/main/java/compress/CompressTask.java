package compress;

import io.flutter.plugin.common.MethodCall;

import results.ResultSink;

/**
 * One compression call: its arguments are the image bytes and the settings TaskDispatcher 7
 * reads; the compressed bytes, or null, answer the call.
 */
public final class CompressTask {
    public final MethodCall call;
    public final ResultSink result;

    public CompressTask(MethodCall call, ResultSink result) {
        this.call = call;
        this.result = result;
    }

    /**
     * Answers the call with the compressed bytes; null is passed on as it is.
     */
    public void reply(byte[] bytes) {
        result.success(bytes);
    }
}
