/*
 * Records a move between two groups as "from" and "to" pairs of decimal numbers; GroupParam(1, 3)
 * yields [("from", "1"), ("to", "3")].
 */
package com.privovio.chipkstockholder.view.web.analytics.param

import com.privovio.chipkstockholder.view.web.analytics.AppEventParam

data class GroupParam(val fromGroup: Int, val toGroup: Int) : AppEventParam {
    companion object {
        private const val PARAM_FROM = "from"
        private const val PARAM_TO = "to"
    }

    override fun pairs(): List<Pair<String, String>> =
        listOf(
            PARAM_FROM to fromGroup.toString(),
            PARAM_TO to toGroup.toString()
        )
}
