/*
 * Records a move between two group numbers, sent as decimal strings under "from" and "to".
 */
package com.privovio.chipkstockholder.model.analytics.param

import com.privovio.chipkstockholder.model.analytics.AppEventParam

data class GroupParam(
    val fromGroup: Int,
    val toGroup: Int
) : AppEventParam {

    companion object {}

    override fun pairs(): List<StringPair> {
        return listOf(
            "from" to fromGroup.toString(),
            "to" to toGroup.toString()
        )
    }
}
