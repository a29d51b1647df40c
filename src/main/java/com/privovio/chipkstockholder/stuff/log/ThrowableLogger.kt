/*
 * Singleton with a throwable log entry point and a lazily built class-name tag.
 */
package com.privovio.chipkstockholder.stuff.log

object ThrowableLogger {
    private val TAG by lazy { ThrowableLogger::class.java.simpleName }

    fun log(throwable: Throwable) {
    }
}
