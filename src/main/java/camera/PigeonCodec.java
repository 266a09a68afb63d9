package camera;

import messaging.MessageCodec;

/**
 * The camera channels' codec.
 */
public final class PigeonCodec implements MessageCodec {
    /**
     * One shared instance; channels pass it in as their codec.
     */
    public static final PigeonCodec INSTANCE = new PigeonCodec();
}
