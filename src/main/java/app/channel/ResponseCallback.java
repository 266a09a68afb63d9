/*
 * A ReplyCallback with a kind; like its parent, it ignores the answer.
 */
package app.channel;

public final class ResponseCallback extends ReplyCallback {
    public ResponseCallback(int kind) {
        super(kind);
    }
}
