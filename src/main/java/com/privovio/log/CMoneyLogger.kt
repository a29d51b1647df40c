/*
 * Static logging entry point, callable from Java, taking a LogParam.
 */
package com.privovio.log

import kotlin.jvm.JvmStatic

object CMoneyLogger {
    /**
     * @param param [LogParam]
     */
    @JvmStatic
    fun log(param: LogParam) {
    }
}
