package app.channel;

import results.ResultValue;

/**
 * The answer callback of a one-way event: its caller ignores the answer. kind names the event.
 */
public class ReplyCallback implements functions.ReplyCallback {
    public final int kind;

    public ReplyCallback(int kind) {
        this.kind = kind;
    }

    /**
     * Does nothing, so the one-way event's answer is dropped.
     */
    @Override
    public void reply(ResultValue result) {
    }
}
