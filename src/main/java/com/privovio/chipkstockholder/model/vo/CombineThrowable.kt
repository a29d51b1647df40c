package com.privovio.chipkstockholder.model.vo

/**
 * Several failures reported as one: the message lists each, the first is the cause and the rest
 * are suppressed.
 */
class CombineThrowable(val throwables: List<Throwable>) :
    Throwable(throwables.joinToString(separator = "; ") { it.toString() }, throwables.firstOrNull()) {
    init {
        throwables.drop(1).forEach { addSuppressed(it) }
    }
}
