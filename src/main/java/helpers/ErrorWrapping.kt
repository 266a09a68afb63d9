/*
 * Wraps any Throwable in an ErrorEnvelope, which keeps it as its exception.
 */
package helpers

import results.ErrorEnvelope

fun wrapError(exception: Throwable): ErrorEnvelope = ErrorEnvelope(exception)
