/*
 * Records which group was being edited, as an analytics event parameter.
 */
package com.privovio.chipkstockholder.model.analytics.param

import com.privovio.chipkstockholder.model.analytics.AppEventParam

/**
 * 至編輯群組個股
 * @param atGroup 所編輯的群組 id
 */
data class ToEditGroupParam(
    val atGroup: Int
) : AppEventParam {

    /**
     * Sent under the key "at", so group 3 gives "at" to "3".
     */
    override fun pairs(): List<Pair<String, String>> = listOf(
        "at" to atGroup.toString()
    )

    companion object
}
