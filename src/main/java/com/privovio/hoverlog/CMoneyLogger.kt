/*
 * Writes each LogData to the debug log, then offers it to a processor that subscribers can read.
 */
package com.privovio.hoverlog

import android.util.Log
import io.reactivex.processors.PublishProcessor

object CMoneyLogger {
    private const val TAG = "EventLogTAG"

    internal val logProcessor = PublishProcessor.create<LogData>()

    fun log(data: LogData) {
        Log.d(TAG, "param: $data")
        logProcessor.offer(data)
    }

}
