package messaging;

/**
 * How a channel's messages are encoded.
 */
public interface MessageCodec {
}
