package results

/**
 * The answer of a call that returns no value.
 */
object NullResult
