/*
 * Turns a raw reply that arrives on a named channel into a single answer for a ReplyCallback. A
 * list with more than one entry is read as code, message and details, becomes a ChannelException
 * and is wrapped by wrapError. A list with zero or one entry becomes a NullResult. Any non-list
 * value, null included, becomes a channel-error that names channelName. reply is the entry point:
 * caseIndex 0 delegates to handleReply, and every other value runs an inline branch with the same
 * three outcomes, each either returning after NullResult or leaving errorEnvelope set for the
 * shared call at the end.
 */
package channel

import app.channel.ChannelException
import functions.ReplyCallback
import messaging.Reply
import results.ErrorEnvelope
import results.NullResult
import results.ResultValue
import helpers.wrapError

/**
 * Holds the callback that receives the decoded answer, the channel name (used only in the
 * connection failure message) and caseIndex, which picks the branch of reply. None of these change
 * after construction, so each call to reply is decoded independently and produces its own callback
 * call.
 */
class ChannelReply(
    val callback: ReplyCallback,
    val channelName: String,
    val caseIndex: Int
) : Reply {
    // A list with more than one entry carries an error as code, message and details;
    // a shorter list means success, anything else means the channel could not be reached.
    private fun handleReply(reply: Any?) {
        // Declared without a value; Kotlin's definite assignment check accepts it because both
        // error paths assign it and the success path returns before the final call.
        val errorEnvelope: ErrorEnvelope
        // The type check also smart-casts reply so it can be indexed below; null fails the check
        // and is treated as an unreachable channel, not as success.
        if (reply is List<*>) {
            // Example: listOf("bad-arg", "Value missing", null) has size 3 and takes this path;
            // listOf(null) and emptyList() have size at most 1 and go to the success path.
            if (reply.size > 1) {
                // The cast allows a null first entry, but code!! below requires a non-null code; a
                // null code throws NullPointerException and the callback is never called.
                val code = reply[0] as String?
                val message = reply[1] as String
                // Index 2 is read whenever size exceeds 1, so an error list must carry at least
                // three entries. A non-null details value that is not a String throws
                // ClassCastException, and entries after index 2 are ignored.
                val details = reply[2] as String?
                errorEnvelope = wrapError(
                    ChannelException(
                        code!!,
                        message,
                        details
                    )
                )
            } else {
                // The content of a one-entry list is ignored: listOf(42) answers with NullResult
                // just like an empty list.
                callback.reply(ResultValue(NullResult))
                // Returning here skips the final callback.reply, so success sends exactly one
                // answer.
                return
            }
        } else {
            // Example: with channelName "demo", a reply of null or "text" produces code
            // "channel-error", message "Unable to establish connection on channel: 'demo'." and
            // empty details.
            errorEnvelope = wrapError(
                ChannelException(
                    "channel-error",
                    "Unable to establish connection on channel: '" + channelName + "'.",
                    ""
                )
            )
        }
        // Both error paths meet here, so the envelope from a decoded list and the connection
        // failure envelope are delivered the same way, inside a ResultValue.
        callback.reply(ResultValue(errorEnvelope))
    }

    /**
     * This entry point is called with the raw reply. It decodes the reply and then hands exactly
     * one answer to callback, unless decoding throws.
     */
    override fun reply(reply: Any?) {
        // Assigned in exactly one branch of the when; case 0 never assigns it because it returns
        // after handleReply, which delivers its own answer.
        val errorEnvelope: ErrorEnvelope
        // caseIndex chooses which branch runs, yet every branch decodes the reply into the same
        // three outcomes, so the value changes the code path and not what the callback receives.
        when (caseIndex) {
            // Case 0 is the only branch that delegates instead of decoding inline.
            0 -> {
                // handleReply already calls callback.reply or throws, so nothing further is needed
                // for this case.
                handleReply(reply)
                // Without this return, control would reach the final callback.reply with
                // errorEnvelope unassigned, which the compiler rejects; the return also prevents a
                // second answer.
                return
            }
            // Case 1, like cases 2 through 27 and else, repeats handleReply inline: more than one
            // entry is an error, zero or one entry is success, and anything else is a connection
            // failure.
            1 -> if (reply is List<*>) {
                // Example for case 1: listOf("denied", "No access", "read") gives a
                // ChannelException("denied", "No access", "read").
                if (reply.size > 1) {
                    // Must be a String or null; a null value fails later at code!!.
                    val code = reply[0] as String?
                    val message = reply[1] as String
                    // Read without a bounds check, so a two-entry list throws
                    // IndexOutOfBoundsException here and no answer is sent.
                    val details = reply[2] as String?
                    errorEnvelope = wrapError(
                        ChannelException(
                            code!!,
                            message,
                            details
                        )
                    )
                } else {
                    // Success carries no data from the reply; only the size decided it.
                    callback.reply(ResultValue(NullResult))
                    // Leaves before errorEnvelope is needed, keeping the final call unreachable on
                    // success.
                    return
                }
            } else {
                // Uses the fixed code "channel-error" and empty details; only channelName varies
                // the message.
                errorEnvelope = wrapError(
                    ChannelException(
                        "channel-error",
                        "Unable to establish connection on channel: '" + channelName + "'.",
                        ""
                    )
                )
            }
            // With caseIndex 2, listOf("quota", "Limit reached", "daily") yields a
            // ChannelException with those three strings, wrapped and sent after the when.
            2 -> if (reply is List<*>) {
                if (reply.size > 1) {
                    val code = reply[0] as String?
                    val message = reply[1] as String
                    val details = reply[2] as String?
                    errorEnvelope = wrapError(
                        ChannelException(
                            code!!,
                            message,
                            details
                        )
                    )
                } else {
                    callback.reply(ResultValue(NullResult))
                    return
                }
            } else {
                errorEnvelope = wrapError(
                    ChannelException(
                        "channel-error",
                        "Unable to establish connection on channel: '" + channelName + "'.",
                        ""
                    )
                )
            }
            // With caseIndex 3, an empty list has size 0, fails the size check and answers with
            // NullResult at once.
            3 -> if (reply is List<*>) {
                if (reply.size > 1) {
                    val code = reply[0] as String?
                    val message = reply[1] as String
                    val details = reply[2] as String?
                    errorEnvelope = wrapError(
                        ChannelException(
                            code!!,
                            message,
                            details
                        )
                    )
                } else {
                    callback.reply(ResultValue(NullResult))
                    return
                }
            } else {
                errorEnvelope = wrapError(
                    ChannelException(
                        "channel-error",
                        "Unable to establish connection on channel: '" + channelName + "'.",
                        ""
                    )
                )
            }
            // Case 4: a map or any other non-list value is not a List, so it counts as a
            // connection failure regardless of its contents.
            4 -> if (reply is List<*>) {
                if (reply.size > 1) {
                    val code = reply[0] as String?
                    val message = reply[1] as String
                    val details = reply[2] as String?
                    errorEnvelope = wrapError(
                        ChannelException(
                            code!!,
                            message,
                            details
                        )
                    )
                } else {
                    callback.reply(ResultValue(NullResult))
                    return
                }
            } else {
                errorEnvelope = wrapError(
                    ChannelException(
                        "channel-error",
                        "Unable to establish connection on channel: '" + channelName + "'.",
                        ""
                    )
                )
            }
            // Case 5: listOf("e", "m", null, "extra") has four entries; only the first three are
            // read, so details is null and "extra" is dropped.
            5 -> if (reply is List<*>) {
                if (reply.size > 1) {
                    val code = reply[0] as String?
                    val message = reply[1] as String
                    val details = reply[2] as String?
                    errorEnvelope = wrapError(
                        ChannelException(
                            code!!,
                            message,
                            details
                        )
                    )
                } else {
                    callback.reply(ResultValue(NullResult))
                    return
                }
            } else {
                errorEnvelope = wrapError(
                    ChannelException(
                        "channel-error",
                        "Unable to establish connection on channel: '" + channelName + "'.",
                        ""
                    )
                )
            }
            // Case 6: null details passes the String? cast and is handed on as null, while the
            // connection failure path always supplies an empty string for details.
            6 -> if (reply is List<*>) {
                if (reply.size > 1) {
                    val code = reply[0] as String?
                    val message = reply[1] as String
                    val details = reply[2] as String?
                    errorEnvelope = wrapError(
                        ChannelException(
                            code!!,
                            message,
                            details
                        )
                    )
                } else {
                    callback.reply(ResultValue(NullResult))
                    return
                }
            } else {
                errorEnvelope = wrapError(
                    ChannelException(
                        "channel-error",
                        "Unable to establish connection on channel: '" + channelName + "'.",
                        ""
                    )
                )
            }
            // Case 7: the success answer holds no data from the reply; the callback only learns
            // that the list had at most one entry.
            7 -> if (reply is List<*>) {
                if (reply.size > 1) {
                    val code = reply[0] as String?
                    val message = reply[1] as String
                    val details = reply[2] as String?
                    errorEnvelope = wrapError(
                        ChannelException(
                            code!!,
                            message,
                            details
                        )
                    )
                } else {
                    callback.reply(ResultValue(NullResult))
                    return
                }
            } else {
                errorEnvelope = wrapError(
                    ChannelException(
                        "channel-error",
                        "Unable to establish connection on channel: '" + channelName + "'.",
                        ""
                    )
                )
            }
            // Case 8: code and message come straight from the list, so listOf("timeout", "No
            // answer", "5s") reaches ChannelException unchanged.
            8 -> if (reply is List<*>) {
                if (reply.size > 1) {
                    val code = reply[0] as String?
                    val message = reply[1] as String
                    val details = reply[2] as String?
                    errorEnvelope = wrapError(
                        ChannelException(
                            code!!,
                            message,
                            details
                        )
                    )
                } else {
                    callback.reply(ResultValue(NullResult))
                    return
                }
            } else {
                errorEnvelope = wrapError(
                    ChannelException(
                        "channel-error",
                        "Unable to establish connection on channel: '" + channelName + "'.",
                        ""
                    )
                )
            }
            // Case 9: a reply of 42 is not a list, so channelName, not the reply, supplies the
            // text of the error.
            9 -> if (reply is List<*>) {
                if (reply.size > 1) {
                    val code = reply[0] as String?
                    val message = reply[1] as String
                    val details = reply[2] as String?
                    errorEnvelope = wrapError(
                        ChannelException(
                            code!!,
                            message,
                            details
                        )
                    )
                } else {
                    callback.reply(ResultValue(NullResult))
                    return
                }
            } else {
                errorEnvelope = wrapError(
                    ChannelException(
                        "channel-error",
                        "Unable to establish connection on channel: '" + channelName + "'.",
                        ""
                    )
                )
            }
            // Case 10: listOf(null, "m", "d") has size 3 and enters the error path, where the null
            // code reaches code!! and throws before any answer.
            10 -> if (reply is List<*>) {
                if (reply.size > 1) {
                    val code = reply[0] as String?
                    val message = reply[1] as String
                    val details = reply[2] as String?
                    errorEnvelope = wrapError(
                        ChannelException(
                            code!!,
                            message,
                            details
                        )
                    )
                } else {
                    callback.reply(ResultValue(NullResult))
                    return
                }
            } else {
                errorEnvelope = wrapError(
                    ChannelException(
                        "channel-error",
                        "Unable to establish connection on channel: '" + channelName + "'.",
                        ""
                    )
                )
            }
            // Case 11: each path ends in exactly one callback.reply, either the early NullResult
            // or the shared call after the when.
            11 -> if (reply is List<*>) {
                if (reply.size > 1) {
                    val code = reply[0] as String?
                    val message = reply[1] as String
                    val details = reply[2] as String?
                    errorEnvelope = wrapError(
                        ChannelException(
                            code!!,
                            message,
                            details
                        )
                    )
                } else {
                    callback.reply(ResultValue(NullResult))
                    return
                }
            } else {
                errorEnvelope = wrapError(
                    ChannelException(
                        "channel-error",
                        "Unable to establish connection on channel: '" + channelName + "'.",
                        ""
                    )
                )
            }
            // Case 12: listOf("only") is a one-entry list, so it counts as success even though its
            // single entry is a string.
            12 -> if (reply is List<*>) {
                if (reply.size > 1) {
                    val code = reply[0] as String?
                    val message = reply[1] as String
                    val details = reply[2] as String?
                    errorEnvelope = wrapError(
                        ChannelException(
                            code!!,
                            message,
                            details
                        )
                    )
                } else {
                    callback.reply(ResultValue(NullResult))
                    return
                }
            } else {
                errorEnvelope = wrapError(
                    ChannelException(
                        "channel-error",
                        "Unable to establish connection on channel: '" + channelName + "'.",
                        ""
                    )
                )
            }
            // Case 13: the message cast allows no null, so listOf("c", null, "d") throws instead
            // of producing an envelope.
            13 -> if (reply is List<*>) {
                if (reply.size > 1) {
                    val code = reply[0] as String?
                    val message = reply[1] as String
                    val details = reply[2] as String?
                    errorEnvelope = wrapError(
                        ChannelException(
                            code!!,
                            message,
                            details
                        )
                    )
                } else {
                    callback.reply(ResultValue(NullResult))
                    return
                }
            } else {
                errorEnvelope = wrapError(
                    ChannelException(
                        "channel-error",
                        "Unable to establish connection on channel: '" + channelName + "'.",
                        ""
                    )
                )
            }
            // Case 14: the connection failure path looks at the reply only through the type check;
            // its three values come from the fixed code, channelName and empty details.
            14 -> if (reply is List<*>) {
                if (reply.size > 1) {
                    val code = reply[0] as String?
                    val message = reply[1] as String
                    val details = reply[2] as String?
                    errorEnvelope = wrapError(
                        ChannelException(
                            code!!,
                            message,
                            details
                        )
                    )
                } else {
                    callback.reply(ResultValue(NullResult))
                    return
                }
            } else {
                errorEnvelope = wrapError(
                    ChannelException(
                        "channel-error",
                        "Unable to establish connection on channel: '" + channelName + "'.",
                        ""
                    )
                )
            }
            // Case 15: listOf(1, "m", "d") fails the cast of the first entry to String? with
            // ClassCastException, so codes must be strings.
            15 -> if (reply is List<*>) {
                if (reply.size > 1) {
                    val code = reply[0] as String?
                    val message = reply[1] as String
                    val details = reply[2] as String?
                    errorEnvelope = wrapError(
                        ChannelException(
                            code!!,
                            message,
                            details
                        )
                    )
                } else {
                    callback.reply(ResultValue(NullResult))
                    return
                }
            } else {
                errorEnvelope = wrapError(
                    ChannelException(
                        "channel-error",
                        "Unable to establish connection on channel: '" + channelName + "'.",
                        ""
                    )
                )
            }
            // Case 16: size is compared with 1, so two is the smallest size treated as an error
            // and one the largest treated as success.
            16 -> if (reply is List<*>) {
                if (reply.size > 1) {
                    val code = reply[0] as String?
                    val message = reply[1] as String
                    val details = reply[2] as String?
                    errorEnvelope = wrapError(
                        ChannelException(
                            code!!,
                            message,
                            details
                        )
                    )
                } else {
                    callback.reply(ResultValue(NullResult))
                    return
                }
            } else {
                errorEnvelope = wrapError(
                    ChannelException(
                        "channel-error",
                        "Unable to establish connection on channel: '" + channelName + "'.",
                        ""
                    )
                )
            }
            // Case 17: empty and null details are both accepted and passed through as given;
            // neither is turned into the other.
            17 -> if (reply is List<*>) {
                if (reply.size > 1) {
                    val code = reply[0] as String?
                    val message = reply[1] as String
                    val details = reply[2] as String?
                    errorEnvelope = wrapError(
                        ChannelException(
                            code!!,
                            message,
                            details
                        )
                    )
                } else {
                    callback.reply(ResultValue(NullResult))
                    return
                }
            } else {
                errorEnvelope = wrapError(
                    ChannelException(
                        "channel-error",
                        "Unable to establish connection on channel: '" + channelName + "'.",
                        ""
                    )
                )
            }
            // Case 18: errorEnvelope is assigned on both non-returning paths, so the shared call
            // after the when always has a value to send.
            18 -> if (reply is List<*>) {
                if (reply.size > 1) {
                    val code = reply[0] as String?
                    val message = reply[1] as String
                    val details = reply[2] as String?
                    errorEnvelope = wrapError(
                        ChannelException(
                            code!!,
                            message,
                            details
                        )
                    )
                } else {
                    callback.reply(ResultValue(NullResult))
                    return
                }
            } else {
                errorEnvelope = wrapError(
                    ChannelException(
                        "channel-error",
                        "Unable to establish connection on channel: '" + channelName + "'.",
                        ""
                    )
                )
            }
            // Case 19: with channelName "sync", a non-list reply yields the message "Unable to
            // establish connection on channel: 'sync'.".
            19 -> if (reply is List<*>) {
                if (reply.size > 1) {
                    val code = reply[0] as String?
                    val message = reply[1] as String
                    val details = reply[2] as String?
                    errorEnvelope = wrapError(
                        ChannelException(
                            code!!,
                            message,
                            details
                        )
                    )
                } else {
                    callback.reply(ResultValue(NullResult))
                    return
                }
            } else {
                errorEnvelope = wrapError(
                    ChannelException(
                        "channel-error",
                        "Unable to establish connection on channel: '" + channelName + "'.",
                        ""
                    )
                )
            }
            // Case 20: a Set is not a List, so even setOf("c", "m", "d") is treated as a
            // connection failure.
            20 -> if (reply is List<*>) {
                if (reply.size > 1) {
                    val code = reply[0] as String?
                    val message = reply[1] as String
                    val details = reply[2] as String?
                    errorEnvelope = wrapError(
                        ChannelException(
                            code!!,
                            message,
                            details
                        )
                    )
                } else {
                    callback.reply(ResultValue(NullResult))
                    return
                }
            } else {
                errorEnvelope = wrapError(
                    ChannelException(
                        "channel-error",
                        "Unable to establish connection on channel: '" + channelName + "'.",
                        ""
                    )
                )
            }
            // Case 21: a Kotlin array is not a List either, so an arrayOf(...) reply is also a
            // connection failure.
            21 -> if (reply is List<*>) {
                if (reply.size > 1) {
                    val code = reply[0] as String?
                    val message = reply[1] as String
                    val details = reply[2] as String?
                    errorEnvelope = wrapError(
                        ChannelException(
                            code!!,
                            message,
                            details
                        )
                    )
                } else {
                    callback.reply(ResultValue(NullResult))
                    return
                }
            } else {
                errorEnvelope = wrapError(
                    ChannelException(
                        "channel-error",
                        "Unable to establish connection on channel: '" + channelName + "'.",
                        ""
                    )
                )
            }
            // Case 22: errors are sent in a ResultValue, the same wrapper as success; the two
            // differ only in the wrapped value, NullResult or the envelope.
            22 -> if (reply is List<*>) {
                if (reply.size > 1) {
                    val code = reply[0] as String?
                    val message = reply[1] as String
                    val details = reply[2] as String?
                    errorEnvelope = wrapError(
                        ChannelException(
                            code!!,
                            message,
                            details
                        )
                    )
                } else {
                    callback.reply(ResultValue(NullResult))
                    return
                }
            } else {
                errorEnvelope = wrapError(
                    ChannelException(
                        "channel-error",
                        "Unable to establish connection on channel: '" + channelName + "'.",
                        ""
                    )
                )
            }
            // Case 23: an exception thrown while decoding leaves reply with no callback call, and
            // the exception propagates to whoever called reply.
            23 -> if (reply is List<*>) {
                if (reply.size > 1) {
                    val code = reply[0] as String?
                    val message = reply[1] as String
                    val details = reply[2] as String?
                    errorEnvelope = wrapError(
                        ChannelException(
                            code!!,
                            message,
                            details
                        )
                    )
                } else {
                    callback.reply(ResultValue(NullResult))
                    return
                }
            } else {
                errorEnvelope = wrapError(
                    ChannelException(
                        "channel-error",
                        "Unable to establish connection on channel: '" + channelName + "'.",
                        ""
                    )
                )
            }
            // Case 24: mutable and read-only lists both pass the List<*> check; only the size and
            // the first three entries matter.
            24 -> if (reply is List<*>) {
                if (reply.size > 1) {
                    val code = reply[0] as String?
                    val message = reply[1] as String
                    val details = reply[2] as String?
                    errorEnvelope = wrapError(
                        ChannelException(
                            code!!,
                            message,
                            details
                        )
                    )
                } else {
                    callback.reply(ResultValue(NullResult))
                    return
                }
            } else {
                errorEnvelope = wrapError(
                    ChannelException(
                        "channel-error",
                        "Unable to establish connection on channel: '" + channelName + "'.",
                        ""
                    )
                )
            }
            // Case 25: listOf("c", "m") has size 2 and passes the size check, then the read of
            // index 2 throws, so error lists need at least three entries.
            25 -> if (reply is List<*>) {
                if (reply.size > 1) {
                    val code = reply[0] as String?
                    val message = reply[1] as String
                    val details = reply[2] as String?
                    errorEnvelope = wrapError(
                        ChannelException(
                            code!!,
                            message,
                            details
                        )
                    )
                } else {
                    callback.reply(ResultValue(NullResult))
                    return
                }
            } else {
                errorEnvelope = wrapError(
                    ChannelException(
                        "channel-error",
                        "Unable to establish connection on channel: '" + channelName + "'.",
                        ""
                    )
                )
            }
            // Case 26: the early return after NullResult keeps the unassigned errorEnvelope from
            // reaching the final call.
            26 -> if (reply is List<*>) {
                if (reply.size > 1) {
                    val code = reply[0] as String?
                    val message = reply[1] as String
                    val details = reply[2] as String?
                    errorEnvelope = wrapError(
                        ChannelException(
                            code!!,
                            message,
                            details
                        )
                    )
                } else {
                    callback.reply(ResultValue(NullResult))
                    return
                }
            } else {
                errorEnvelope = wrapError(
                    ChannelException(
                        "channel-error",
                        "Unable to establish connection on channel: '" + channelName + "'.",
                        ""
                    )
                )
            }
            // Case 27 is the last numbered case; values from 28 upward and all negative values
            // fall to else.
            27 -> if (reply is List<*>) {
                if (reply.size > 1) {
                    val code = reply[0] as String?
                    val message = reply[1] as String
                    val details = reply[2] as String?
                    errorEnvelope = wrapError(
                        ChannelException(
                            code!!,
                            message,
                            details
                        )
                    )
                } else {
                    callback.reply(ResultValue(NullResult))
                    return
                }
            } else {
                errorEnvelope = wrapError(
                    ChannelException(
                        "channel-error",
                        "Unable to establish connection on channel: '" + channelName + "'.",
                        ""
                    )
                )
            }
            else -> if (reply is List<*>) {
                // The else branch serves every caseIndex that is not listed, for example -1 or
                // 100, with the same decoding as the numbered cases.
                if (reply.size > 1) {
                    // A null here is accepted by the cast but rejected by code!! below.
                    val code = reply[0] as String?
                    val message = reply[1] as String
                    // Same bounds rule as the other branches: index 2 must exist once size exceeds
                    // 1.
                    val details = reply[2] as String?
                    errorEnvelope = wrapError(
                        ChannelException(
                            code!!,
                            message,
                            details
                        )
                    )
                } else {
                    // A list of zero or one entry ends here with NullResult.
                    callback.reply(ResultValue(NullResult))
                    // Skips the shared call, so success produces one answer.
                    return
                }
            } else {
                // Non-list replies, null included, end here with the channel-error code.
                errorEnvelope = wrapError(
                    ChannelException(
                        "channel-error",
                        "Unable to establish connection on channel: '" + channelName + "'.",
                        ""
                    )
                )
            }
        }
        // The shared delivery point for every branch that assigned errorEnvelope; case 0 and every
        // success return before it, so each call to reply gives the callback at most one answer.
        callback.reply(ResultValue(errorEnvelope))
    }
}
