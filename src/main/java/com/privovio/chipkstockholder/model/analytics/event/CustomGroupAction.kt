/*
 * Defines the analytics events for custom stock-group actions as a closed set of subtypes. Each
 * subtype fixes its own event name, several of them as overridable default values. The base class
 * builds the parameter list from an optional AppEventParam and yields an empty list when there is
 * none.
 */
package com.privovio.chipkstockholder.model.analytics.event

import com.privovio.chipkstockholder.model.analytics.AppEvent
import com.privovio.chipkstockholder.model.analytics.AppEventParam
import com.privovio.chipkstockholder.model.analytics.param.GroupParam
import com.privovio.chipkstockholder.model.analytics.param.PageParam
import com.privovio.chipkstockholder.model.analytics.param.SortParam
import com.privovio.chipkstockholder.model.analytics.param.ToEditGroupParam

/**
 * 自定義股群動作記錄
 */
sealed class CustomGroupAction(
    open val param: AppEventParam? = null
) : AppEvent {
    override val params: List<Pair<String, String>>
        get() = param?.pairs().orEmpty()

    companion object

    /**
     * 切換自定義股群
     */
    data class Change(
        override val name: String = "SWL_StocksWatchlistGroup_changed",
        override val param: GroupParam,
        val pageParam: PageParam
    ) : CustomGroupAction(param) {
        /**
         * Change replaces the base derivation so the page parameters are appended after the group
         * parameters, and both sets are logged in that order.
         */
        override val params: List<Pair<String, String>>
            get() = param.pairs() + pageParam.pairs()
    }

    /**
     * 至編輯自定義股群
     */
    data class ToEdit(
        override val name: String = "SWL_EditStocksWatchlistButton_clicked",
        override val param: ToEditGroupParam,
    ) : CustomGroupAction(param)

    /**
     * 排序股群
     */
    data class Sort(
        override val name: String = "SWL_Field_clicked",
        override val param: SortParam
    ) : CustomGroupAction(param)

    /**
     * 籌碼說明
     */
    object ChipsDescription : CustomGroupAction() {
        override val name: String
            get() = "SWL_ChipsDescription_clicked"
    }
}
