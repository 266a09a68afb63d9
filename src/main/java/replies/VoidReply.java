/*
 * A ReplyCallback whose superclass constructor gets 0; it adds nothing else.
 */
package replies;

import app.channel.ReplyCallback;

public final class VoidReply extends ReplyCallback {
    public VoidReply() {
        super(0);
    }
}
