package pigeon;

import messaging.BinaryMessenger;
import messaging.MessageCodec;

/**
 * What the web view's APIs send their events through: the engine's messenger and the codec of
 * their channels.
 */
public class BaseRegistrar {
    public final BinaryMessenger binaryMessenger;
    /**
     * Private with a getter, so subclasses read the codec but cannot replace it.
     */
    private final MessageCodec codec;

    public BaseRegistrar(BinaryMessenger binaryMessenger, MessageCodec codec) {
        this.binaryMessenger = binaryMessenger;
        this.codec = codec;
    }

    public MessageCodec getCodec() {
        return codec;
    }
}
