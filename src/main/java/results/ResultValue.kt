package results

/**
 * A decoded answer: the value itself, NullResult for a call with no value, or an ErrorEnvelope.
 */
class ResultValue(val value: Any?)
