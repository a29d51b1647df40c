/*
 * Sends commKey unchanged and limit as a decimal string.
 */
package com.privovio.chipkstockholder.model.analytics.param

import com.privovio.chipkstockholder.model.analytics.AppEventParam

data class HeldSetParam(
    val commKey: String,
    val limit: Int
) : AppEventParam {

    companion object {}

    override fun pairs(): List<StringPair> {
        return listOf(
            "commKey" to commKey,
            "limit" to limit.toString()
        )
    }
}
