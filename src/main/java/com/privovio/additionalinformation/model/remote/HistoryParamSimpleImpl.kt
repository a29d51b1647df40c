/*
 * Wraps one fixed string, returned both as target and as the parameter for any api.
 */
package com.privovio.additionalinformation.model.remote

class HistoryParamSimpleImpl(private val value: String) : IHistoryParam {
    override fun getParam(api: Api): String {
        return value
    }

    override val target: String
        get() = value
}
