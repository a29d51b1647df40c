/*
 * Wraps a required commKey as the single analytics pair under "commKey", the same key
 * ChartGestureParam uses.
 */
package com.privovio.chipkstockholder.view.web.analytics.param

import com.privovio.chipkstockholder.view.web.analytics.AppEventParam

data class CommKeyParam(val commKey: String) : AppEventParam {

    companion object {
        private const val PARAM_COMM_KEY = "commKey"
    }

    override fun pairs(): List<Pair<String, String>> {
        return listOf(PARAM_COMM_KEY to commKey)
    }
}
