/*
 * Builds analytics key/value pairs for a chart gesture, optionally tagged with a commKey.
 */
package com.privovio.chipkstockholder.view.web.analytics.param

import com.privovio.chipkstockholder.view.web.analytics.AppEventParam

data class ChartGestureParam(
    val commKey: String? = null,
    val gesture: ChartGesture
) : AppEventParam {

    companion object {
        private const val PARAM_COMM_KEY = "commKey"
        private const val PARAM_GESTURE = "type"
    }

    override fun pairs(): List<Pair<String, String>> {
        // A commKey gives two pairs with commKey first; null gives only the gesture. For example,
        // SLIDE without a key yields [("type", "slide")].
        return commKey?.let {
            listOf(
                PARAM_COMM_KEY to it,
                PARAM_GESTURE to gesture.type
            )
        } ?: listOf(PARAM_GESTURE to gesture.type)
    }
}
