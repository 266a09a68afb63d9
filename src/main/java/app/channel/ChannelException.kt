package app.channel

/**
 * An error from the Dart side of a channel, or the failure to reach it.
 */
class ChannelException(
    val code: String,
    override val message: String?,
    val details: Any?
) : Throwable(message)
