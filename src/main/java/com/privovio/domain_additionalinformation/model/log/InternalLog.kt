package com.privovio.domain_additionalinformation.model.log

import android.util.Log

/**
 * Debug log of the market-data library.
 */
object InternalLog {
    fun d(tag: String, log: String) {
        Log.d(tag, log)
    }

    fun w(tag: String, message: String) {
        Log.w(tag, message)
    }
}
