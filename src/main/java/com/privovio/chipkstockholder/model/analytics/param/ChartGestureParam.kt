/*
 * Analytics parameter for a chart gesture, optionally tied to a stock by its commKey.
 */
package com.privovio.chipkstockholder.model.analytics.param

import com.privovio.chipkstockholder.model.analytics.AppEventParam

/**
 * 圖表手勢參數帶有commKey，commKey為null則不紀錄
 *
 * @property commKey 股票編碼
 * @property gesture 事件手勢
 */
data class ChartGestureParam(
    val commKey: String? = null,
    val gesture: ChartGesture,
) : AppEventParam {

    companion object {}

    override fun pairs(): List<Pair<String, String>> {
        // A null commKey omits that key, so SLIDE alone yields [type=slide]; otherwise commKey
        // comes first.
        return if (commKey == null) {
            listOf("type" to gesture.type)
        } else {
            listOf("commKey" to commKey, "type" to gesture.type)
        }
    }
}
