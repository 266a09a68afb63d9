/*
 * Turns one raw reply from a named channel into a ResultValue and hands it to the callback.
 * onMessage switches on the messageType fixed at construction: cases 0 and 1 delegate to the two
 * private helpers, and the rest decode inline. Every branch follows the same three-way test. A
 * non-list reply becomes a connection error naming channelName, a list with more than one element
 * becomes an error built from its first three elements, and anything else becomes a success. Only
 * types 21, 23 and 28 read a value out of a successful reply, while all others answer NullResult,
 * and every error passes through wrapError before being wrapped in ResultValue.
 */
package app.channel

import functions.ReplyCallback
import helpers.wrapError
import messaging.ChannelReply
import results.NullResult
import results.ResultValue

// Decodes a channel reply. A list with more than one element carries an error
// (code, message, details); messageType selects how a shorter reply is answered.
class ReplyHandler(
    val callback: ReplyCallback,
    val channelName: String,
    val messageType: Int,
) : ChannelReply {

    /**
     * Answers a reply for messageType 0 and is called only from onMessage. A List reply of size
     * two or more is taken as an error triple, while a shorter list means success with nothing to
     * return. On every path that does not throw, the callback is called exactly once per message.
     */
    private fun replyWithStringList(message: Any?) {
        // The is-check smart-casts message to List<*>, so the indexing below needs no further cast
        // of the container. Any other type, including null, falls through to the connection error
        // in the else branch.
        if (message is List<*>) {
            // Size alone decides between error and success, not content. An empty list and a
            // one-element list both take the success branch, while any list of two or more
            // elements takes the error branch whatever it holds.
            if (message.size > 1) {
                // Element 0 is the code and element 1 the message, both cast to non-null String,
                // while element 2 is cast to String? so a null details entry stays null. For
                // example, listOf("bad-args", "Missing id", null) yields
                // ChannelException("bad-args", "Missing id", null). A code or message that is not
                // a String makes the cast throw ClassCastException before callback.reply runs.
                callback.reply(ResultValue(wrapError(ChannelException(message[0] as String, message[1] as String, message[2] as String?))))
            } else {
                // A successful reply for this type carries no payload, so any single element
                // present is ignored and NullResult is sent.
                callback.reply(ResultValue(NullResult))
            }
        } else {
            // A reply that is not a list is reported as a failure to reach the channel. The error
            // uses the fixed code "channel-error", quotes channelName inside the message, and
            // passes an empty string rather than null as details. For channelName "demo" the
            // message reads: Unable to establish connection on channel: 'demo'.
            callback.reply(ResultValue(wrapError(ChannelException(
                "channel-error",
                "Unable to establish connection on channel: '" + channelName + "'.",
                ""
            ))))
        }
    }

    /**
     * Answers a reply for messageType 1 with the same steps and strings as replyWithStringList.
     * Any change to the decoding rules has to be made here, in that helper and in the inline
     * branches of onMessage to keep all types answering alike.
     */
    private fun replyWithStringListAlt(message: Any?) {
        if (message is List<*>) {
            if (message.size > 1) {
                // Same error layout as the type 0 helper: code, then message, then nullable
                // details.
                callback.reply(ResultValue(wrapError(ChannelException(message[0] as String, message[1] as String, message[2] as String?))))
            } else {
                callback.reply(ResultValue(NullResult))
            }
        } else {
            // Same connection error as the type 0 helper, differing only by channelName.
            callback.reply(ResultValue(wrapError(ChannelException(
                "channel-error",
                "Unable to establish connection on channel: '" + channelName + "'.",
                ""
            ))))
        }
    }

    /**
     * Entry point from ChannelReply, called with the reply object. It picks the decoding rule from
     * messageType, which is a val and never changes after construction, so one handler decodes
     * every reply it receives in the same way.
     */
    override fun onMessage(message: Any?) {
        // Types 21, 23 and 28 differ from the rest only in their success branch. Any type not
        // listed, such as 29 or -1, falls to else and is answered exactly like type 0.
        when (messageType) {
            0 -> {
                // Delegates the whole reply, including the non-list case, to the helper.
                replyWithStringList(message)
            }
            1 -> {
                // Delegates to the second helper, whose behaviour matches the type 0 helper.
                replyWithStringListAlt(message)
            }
            // Types 2 through 20 are decoded inline exactly like type 0: an error triple for lists
            // longer than one element, and NullResult otherwise.
            2 -> {
                if (message is List<*>) {
                    if (message.size > 1) {
                        callback.reply(ResultValue(wrapError(ChannelException(message[0] as String, message[1] as String, message[2] as String?))))
                    } else {
                        callback.reply(ResultValue(NullResult))
                    }
                } else {
                    callback.reply(ResultValue(wrapError(ChannelException(
                        "channel-error",
                        "Unable to establish connection on channel: '" + channelName + "'.",
                        ""
                    ))))
                }
            }
            3 -> {
                if (message is List<*>) {
                    if (message.size > 1) {
                        callback.reply(ResultValue(wrapError(ChannelException(message[0] as String, message[1] as String, message[2] as String?))))
                    } else {
                        callback.reply(ResultValue(NullResult))
                    }
                } else {
                    callback.reply(ResultValue(wrapError(ChannelException(
                        "channel-error",
                        "Unable to establish connection on channel: '" + channelName + "'.",
                        ""
                    ))))
                }
            }
            4 -> {
                if (message is List<*>) {
                    if (message.size > 1) {
                        callback.reply(ResultValue(wrapError(ChannelException(message[0] as String, message[1] as String, message[2] as String?))))
                    } else {
                        callback.reply(ResultValue(NullResult))
                    }
                } else {
                    callback.reply(ResultValue(wrapError(ChannelException(
                        "channel-error",
                        "Unable to establish connection on channel: '" + channelName + "'.",
                        ""
                    ))))
                }
            }
            5 -> {
                if (message is List<*>) {
                    if (message.size > 1) {
                        callback.reply(ResultValue(wrapError(ChannelException(message[0] as String, message[1] as String, message[2] as String?))))
                    } else {
                        callback.reply(ResultValue(NullResult))
                    }
                } else {
                    callback.reply(ResultValue(wrapError(ChannelException(
                        "channel-error",
                        "Unable to establish connection on channel: '" + channelName + "'.",
                        ""
                    ))))
                }
            }
            6 -> {
                if (message is List<*>) {
                    if (message.size > 1) {
                        callback.reply(ResultValue(wrapError(ChannelException(message[0] as String, message[1] as String, message[2] as String?))))
                    } else {
                        callback.reply(ResultValue(NullResult))
                    }
                } else {
                    callback.reply(ResultValue(wrapError(ChannelException(
                        "channel-error",
                        "Unable to establish connection on channel: '" + channelName + "'.",
                        ""
                    ))))
                }
            }
            7 -> {
                if (message is List<*>) {
                    if (message.size > 1) {
                        callback.reply(ResultValue(wrapError(ChannelException(message[0] as String, message[1] as String, message[2] as String?))))
                    } else {
                        callback.reply(ResultValue(NullResult))
                    }
                } else {
                    callback.reply(ResultValue(wrapError(ChannelException(
                        "channel-error",
                        "Unable to establish connection on channel: '" + channelName + "'.",
                        ""
                    ))))
                }
            }
            8 -> {
                if (message is List<*>) {
                    if (message.size > 1) {
                        callback.reply(ResultValue(wrapError(ChannelException(message[0] as String, message[1] as String, message[2] as String?))))
                    } else {
                        callback.reply(ResultValue(NullResult))
                    }
                } else {
                    callback.reply(ResultValue(wrapError(ChannelException(
                        "channel-error",
                        "Unable to establish connection on channel: '" + channelName + "'.",
                        ""
                    ))))
                }
            }
            9 -> {
                if (message is List<*>) {
                    if (message.size > 1) {
                        callback.reply(ResultValue(wrapError(ChannelException(message[0] as String, message[1] as String, message[2] as String?))))
                    } else {
                        callback.reply(ResultValue(NullResult))
                    }
                } else {
                    callback.reply(ResultValue(wrapError(ChannelException(
                        "channel-error",
                        "Unable to establish connection on channel: '" + channelName + "'.",
                        ""
                    ))))
                }
            }
            10 -> {
                if (message is List<*>) {
                    if (message.size > 1) {
                        callback.reply(ResultValue(wrapError(ChannelException(message[0] as String, message[1] as String, message[2] as String?))))
                    } else {
                        callback.reply(ResultValue(NullResult))
                    }
                } else {
                    callback.reply(ResultValue(wrapError(ChannelException(
                        "channel-error",
                        "Unable to establish connection on channel: '" + channelName + "'.",
                        ""
                    ))))
                }
            }
            11 -> {
                if (message is List<*>) {
                    if (message.size > 1) {
                        callback.reply(ResultValue(wrapError(ChannelException(message[0] as String, message[1] as String, message[2] as String?))))
                    } else {
                        callback.reply(ResultValue(NullResult))
                    }
                } else {
                    callback.reply(ResultValue(wrapError(ChannelException(
                        "channel-error",
                        "Unable to establish connection on channel: '" + channelName + "'.",
                        ""
                    ))))
                }
            }
            12 -> {
                if (message is List<*>) {
                    if (message.size > 1) {
                        callback.reply(ResultValue(wrapError(ChannelException(message[0] as String, message[1] as String, message[2] as String?))))
                    } else {
                        callback.reply(ResultValue(NullResult))
                    }
                } else {
                    callback.reply(ResultValue(wrapError(ChannelException(
                        "channel-error",
                        "Unable to establish connection on channel: '" + channelName + "'.",
                        ""
                    ))))
                }
            }
            13 -> {
                if (message is List<*>) {
                    if (message.size > 1) {
                        callback.reply(ResultValue(wrapError(ChannelException(message[0] as String, message[1] as String, message[2] as String?))))
                    } else {
                        callback.reply(ResultValue(NullResult))
                    }
                } else {
                    callback.reply(ResultValue(wrapError(ChannelException(
                        "channel-error",
                        "Unable to establish connection on channel: '" + channelName + "'.",
                        ""
                    ))))
                }
            }
            14 -> {
                if (message is List<*>) {
                    if (message.size > 1) {
                        callback.reply(ResultValue(wrapError(ChannelException(message[0] as String, message[1] as String, message[2] as String?))))
                    } else {
                        callback.reply(ResultValue(NullResult))
                    }
                } else {
                    callback.reply(ResultValue(wrapError(ChannelException(
                        "channel-error",
                        "Unable to establish connection on channel: '" + channelName + "'.",
                        ""
                    ))))
                }
            }
            15 -> {
                if (message is List<*>) {
                    if (message.size > 1) {
                        callback.reply(ResultValue(wrapError(ChannelException(message[0] as String, message[1] as String, message[2] as String?))))
                    } else {
                        callback.reply(ResultValue(NullResult))
                    }
                } else {
                    callback.reply(ResultValue(wrapError(ChannelException(
                        "channel-error",
                        "Unable to establish connection on channel: '" + channelName + "'.",
                        ""
                    ))))
                }
            }
            16 -> {
                if (message is List<*>) {
                    if (message.size > 1) {
                        callback.reply(ResultValue(wrapError(ChannelException(message[0] as String, message[1] as String, message[2] as String?))))
                    } else {
                        callback.reply(ResultValue(NullResult))
                    }
                } else {
                    callback.reply(ResultValue(wrapError(ChannelException(
                        "channel-error",
                        "Unable to establish connection on channel: '" + channelName + "'.",
                        ""
                    ))))
                }
            }
            17 -> {
                if (message is List<*>) {
                    if (message.size > 1) {
                        callback.reply(ResultValue(wrapError(ChannelException(message[0] as String, message[1] as String, message[2] as String?))))
                    } else {
                        callback.reply(ResultValue(NullResult))
                    }
                } else {
                    callback.reply(ResultValue(wrapError(ChannelException(
                        "channel-error",
                        "Unable to establish connection on channel: '" + channelName + "'.",
                        ""
                    ))))
                }
            }
            18 -> {
                if (message is List<*>) {
                    if (message.size > 1) {
                        callback.reply(ResultValue(wrapError(ChannelException(message[0] as String, message[1] as String, message[2] as String?))))
                    } else {
                        callback.reply(ResultValue(NullResult))
                    }
                } else {
                    callback.reply(ResultValue(wrapError(ChannelException(
                        "channel-error",
                        "Unable to establish connection on channel: '" + channelName + "'.",
                        ""
                    ))))
                }
            }
            19 -> {
                if (message is List<*>) {
                    if (message.size > 1) {
                        callback.reply(ResultValue(wrapError(ChannelException(message[0] as String, message[1] as String, message[2] as String?))))
                    } else {
                        callback.reply(ResultValue(NullResult))
                    }
                } else {
                    callback.reply(ResultValue(wrapError(ChannelException(
                        "channel-error",
                        "Unable to establish connection on channel: '" + channelName + "'.",
                        ""
                    ))))
                }
            }
            // Type 20 is the last of this run of NullResult types; type 21 below is the first
            // whose success branch returns data.
            20 -> {
                if (message is List<*>) {
                    if (message.size > 1) {
                        callback.reply(ResultValue(wrapError(ChannelException(message[0] as String, message[1] as String, message[2] as String?))))
                    } else {
                        callback.reply(ResultValue(NullResult))
                    }
                } else {
                    callback.reply(ResultValue(wrapError(ChannelException(
                        "channel-error",
                        "Unable to establish connection on channel: '" + channelName + "'.",
                        ""
                    ))))
                }
            }
            // Type 21 returns a nullable string, so its success branch reads element 0 instead of
            // sending NullResult.
            21 -> {
                if (message is List<*>) {
                    if (message.size > 1) {
                        callback.reply(ResultValue(wrapError(ChannelException(message[0] as String, message[1] as String, message[2] as String?))))
                    } else {
                        // The cast is to String?, so listOf(null) succeeds with a null value and
                        // listOf("abc") succeeds with "abc". No null-error is raised here, unlike
                        // in types 23 and 28, and an element of any other type makes the cast
                        // throw.
                        callback.reply(ResultValue(value = (message[0] as String?)))
                    }
                } else {
                    callback.reply(ResultValue(wrapError(ChannelException(
                        "channel-error",
                        "Unable to establish connection on channel: '" + channelName + "'.",
                        ""
                    ))))
                }
            }
            // Type 22 returns to the plain pattern with a NullResult success.
            22 -> {
                if (message is List<*>) {
                    if (message.size > 1) {
                        callback.reply(ResultValue(wrapError(ChannelException(message[0] as String, message[1] as String, message[2] as String?))))
                    } else {
                        callback.reply(ResultValue(NullResult))
                    }
                } else {
                    callback.reply(ResultValue(wrapError(ChannelException(
                        "channel-error",
                        "Unable to establish connection on channel: '" + channelName + "'.",
                        ""
                    ))))
                }
            }
            // Type 23 expects a required list of strings as the single element of the reply.
            23 -> {
                if (message is List<*>) {
                    if (message.size > 1) {
                        callback.reply(ResultValue(wrapError(ChannelException(message[0] as String, message[1] as String, message[2] as String?))))
                    } else {
                        // For this type a null first element is not a valid success, so it becomes
                        // a null-error rather than a null value. This check is what separates a
                        // required result from the nullable one in type 21.
                        if (message[0] != null) {
                            // The cast to List<String> checks only that the element is a List.
                            // Because of type erasure, the item types are not checked here, so
                            // non-String items would surface only where an item is read as a
                            // String. For listOf(listOf("a", "b")) the callback receives the list
                            // ["a", "b"].
                            callback.reply(ResultValue(value = (message[0] as List<String>)))
                        } else {
                            // The null-error uses the fixed code "null-error" and an empty details
                            // string, and like the other errors it goes through wrapError before
                            // reaching the callback.
                            callback.reply(ResultValue(wrapError(ChannelException("null-error", "Flutter api returned null value for non-null return value.", ""))))
                        }
                    }
                } else {
                    callback.reply(ResultValue(wrapError(ChannelException(
                        "channel-error",
                        "Unable to establish connection on channel: '" + channelName + "'.",
                        ""
                    ))))
                }
            }
            // Types 24 through 27 again answer a successful reply with NullResult.
            24 -> {
                if (message is List<*>) {
                    if (message.size > 1) {
                        callback.reply(ResultValue(wrapError(ChannelException(message[0] as String, message[1] as String, message[2] as String?))))
                    } else {
                        callback.reply(ResultValue(NullResult))
                    }
                } else {
                    callback.reply(ResultValue(wrapError(ChannelException(
                        "channel-error",
                        "Unable to establish connection on channel: '" + channelName + "'.",
                        ""
                    ))))
                }
            }
            25 -> {
                if (message is List<*>) {
                    if (message.size > 1) {
                        callback.reply(ResultValue(wrapError(ChannelException(message[0] as String, message[1] as String, message[2] as String?))))
                    } else {
                        callback.reply(ResultValue(NullResult))
                    }
                } else {
                    callback.reply(ResultValue(wrapError(ChannelException(
                        "channel-error",
                        "Unable to establish connection on channel: '" + channelName + "'.",
                        ""
                    ))))
                }
            }
            26 -> {
                if (message is List<*>) {
                    if (message.size > 1) {
                        callback.reply(ResultValue(wrapError(ChannelException(message[0] as String, message[1] as String, message[2] as String?))))
                    } else {
                        callback.reply(ResultValue(NullResult))
                    }
                } else {
                    callback.reply(ResultValue(wrapError(ChannelException(
                        "channel-error",
                        "Unable to establish connection on channel: '" + channelName + "'.",
                        ""
                    ))))
                }
            }
            27 -> {
                if (message is List<*>) {
                    if (message.size > 1) {
                        callback.reply(ResultValue(wrapError(ChannelException(message[0] as String, message[1] as String, message[2] as String?))))
                    } else {
                        callback.reply(ResultValue(NullResult))
                    }
                } else {
                    callback.reply(ResultValue(wrapError(ChannelException(
                        "channel-error",
                        "Unable to establish connection on channel: '" + channelName + "'.",
                        ""
                    ))))
                }
            }
            // Type 28 expects a required Boolean as the single element of the reply.
            28 -> {
                if (message is List<*>) {
                    if (message.size > 1) {
                        callback.reply(ResultValue(wrapError(ChannelException(message[0] as String, message[1] as String, message[2] as String?))))
                    } else {
                        // This is the same null check as type 23, so listOf(null) gives a
                        // null-error instead of a value.
                        if (message[0] != null) {
                            // The cast throws ClassCastException if element 0 has another type,
                            // such as the string "true". listOf(false) yields a ResultValue
                            // holding false, which counts as a real result and is not treated as
                            // missing.
                            callback.reply(ResultValue(value = (message[0] as Boolean)))
                        } else {
                            callback.reply(ResultValue(wrapError(ChannelException("null-error", "Flutter api returned null value for non-null return value.", ""))))
                        }
                    }
                } else {
                    callback.reply(ResultValue(wrapError(ChannelException(
                        "channel-error",
                        "Unable to establish connection on channel: '" + channelName + "'.",
                        ""
                    ))))
                }
            }
            else -> {
                // Any messageType outside 0 to 28 lands here and gets the type 0 treatment. A new
                // type that carries a value therefore needs its own branch, or its replies will be
                // answered with NullResult.
                if (message is List<*>) {
                    if (message.size > 1) {
                        callback.reply(ResultValue(wrapError(ChannelException(message[0] as String, message[1] as String, message[2] as String?))))
                    } else {
                        callback.reply(ResultValue(NullResult))
                    }
                } else {
                    // The connection error text is the same in every branch, and only channelName
                    // varies.
                    callback.reply(ResultValue(wrapError(ChannelException(
                        "channel-error",
                        "Unable to establish connection on channel: '" + channelName + "'.",
                        ""
                    ))))
                }
            }
        }
    }
}
