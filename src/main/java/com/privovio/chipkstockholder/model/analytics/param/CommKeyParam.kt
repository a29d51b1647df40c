/*
 * Analytics parameter that carries only a stock's commKey, emitted as a single commKey pair.
 */
package com.privovio.chipkstockholder.model.analytics.param

import com.privovio.chipkstockholder.model.analytics.AppEventParam

/**
 * 僅帶有commKey事件
 *
 * @property commKey 股票編碼
 */
data class CommKeyParam(val commKey: String) : AppEventParam {
    companion object {}

    override fun pairs(): List<Pair<String, String>> {
        return listOf("commKey" to commKey)
    }
}
