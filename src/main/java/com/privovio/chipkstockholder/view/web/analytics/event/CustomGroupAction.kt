/*
 * Defines the watchlist-group analytics events, each with a default name from the companion
 * constants. Params come from the optional AppEventParam passed to the base constructor, or an
 * empty list when there is none. Change instead joins its group pairs with its page pairs, and
 * ChipsDescription carries no params.
 */
package com.privovio.chipkstockholder.view.web.analytics.event

import com.privovio.chipkstockholder.view.web.analytics.AppEvent
import com.privovio.chipkstockholder.view.web.analytics.AppEventParam
import com.privovio.chipkstockholder.view.web.analytics.param.GroupParam
import com.privovio.chipkstockholder.view.web.analytics.param.PageParam
import com.privovio.chipkstockholder.view.web.analytics.param.SortParam
import com.privovio.chipkstockholder.view.web.analytics.param.ToEditGroupParam

sealed class CustomGroupAction(
    open val param: AppEventParam? = null
) : AppEvent {

    override val params: List<Pair<String, String>>
        get() {
            // A null param, as for ChipsDescription, gives an empty list instead of failing.
            return param?.pairs() ?: emptyList()
        }

    // 切換換組別
    data class Change(
        override val name: String = EVENT_CHANGE,
        override val param: GroupParam,
        val pageParam: PageParam
    ) : CustomGroupAction(param) {
        /**
         * Group pairs come first, then page pairs. Both go into the list even if a key repeats,
         * but paramMap would then keep the page value.
         */
        override val params: List<Pair<String, String>>
            get() = param.pairs() + pageParam.pairs()
    }

    // 編輯自選組別：能進入編輯組別頁面
    data class ToEdit(
        override val name: String = EVENT_TO_EDIT,
        override val param: ToEditGroupParam
    ) : CustomGroupAction(param)

    // 點擊各項排序按鈕
    data class Sort(
        override val name: String = EVENT_SORT,
        override val param: SortParam
    ) : CustomGroupAction(param)

    // 點擊籌碼K線說明文字
    object ChipsDescription : CustomGroupAction() {
        override val name: String = EVENT_CHIPS_DESCRIPTION
    }

    companion object {
        private const val EVENT_CHANGE = "SWL_StocksWatchlistGroup_changed"
        private const val EVENT_TO_EDIT = "SWL_EditStocksWatchlistButton_clicked"
        private const val EVENT_SORT = "SWL_Field_clicked"
        private const val EVENT_CHIPS_DESCRIPTION = "SWL_ChipsDescription_clicked"
    }
}
