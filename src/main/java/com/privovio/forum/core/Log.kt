package com.privovio.forum.core

/** Where the forum library writes its diagnostics. */
interface Log {
    fun info(message: String)
    fun error(message: String)
}

/** A [Log] that drops everything. */
class EmptyLog : Log {
    override fun info(message: String) {}
    override fun error(message: String) {}
}
