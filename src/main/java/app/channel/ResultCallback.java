/*
 * A ReplyCallback with a kind; like its parent, it ignores the answer.
 */
package app.channel;

public final class ResultCallback extends ReplyCallback {
    public ResultCallback(int kind) {
        super(kind);
    }
}
