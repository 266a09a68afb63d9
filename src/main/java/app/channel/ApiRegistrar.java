package app.channel;

import messaging.BinaryMessenger;
import messaging.MessageCodec;
import pigeon.BaseRegistrar;

/**
 * The web view plug-in's registrar, held by its APIs and JavaScript channels.
 */
public final class ApiRegistrar extends BaseRegistrar {
    public ApiRegistrar(BinaryMessenger binaryMessenger, MessageCodec codec) {
        // The codec may be null, as the example passes.
        super(binaryMessenger, codec);
    }
}
