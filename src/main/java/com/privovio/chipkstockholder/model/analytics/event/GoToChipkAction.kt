/*
 * Two navigation events, each a singleton with a fixed name; params only returns the AppEvent
 * default, an empty list, so no parameters are ever sent.
 */
package com.privovio.chipkstockholder.model.analytics.event

import com.privovio.chipkstockholder.model.analytics.AppEvent

sealed class GoToChipkAction : AppEvent {
    override val params: List<Pair<String, String>>
        get() = super.params

    companion object

    /**
     * 前往ChipK股票頁面
     */
    object StocksPage : GoToChipkAction() {
        override val name: String
            get() = "STK_GoToChipKStocksPageButton_clicked"
    }

    /**
     * 前往ChipK大盤頁面
     */
    object IndexPage : GoToChipkAction() {
        override val name: String
            get() = "IDX_GoToChipKIndexPageButton_clicked"
    }
}
