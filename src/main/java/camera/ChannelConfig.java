package camera;

import messaging.MessengerImpl;

/**
 * Where one camera event api sends: the messenger and the suffix that its channel names end with.
 */
public final class ChannelConfig {
    public final MessengerImpl binaryMessenger;
    /**
     * Appended to the API's channel names, e.g. ".1".
     */
    public final String suffix;

    public ChannelConfig(MessengerImpl binaryMessenger, String suffix) {
        this.binaryMessenger = binaryMessenger;
        this.suffix = suffix;
    }
}
