/*
 * Defines two analytics events with no params, for the buttons that open the chip K-line page for
 * a stock or for an index. Each object maps to one fixed event name and inherits AppEvent's empty
 * params.
 */
package com.privovio.chipkstockholder.view.web.analytics.event

import com.privovio.chipkstockholder.view.web.analytics.AppEvent

sealed class GoToChipkAction : AppEvent {

    // 股票籌碼K線
    object StocksPage : GoToChipkAction() {
        override val name: String = GO_TO_CHIPK_STOCK_DETAIL
    }

    // 指數籌碼K線
    object IndexPage : GoToChipkAction() {
        override val name: String = GO_TO_CHIPK_INDEX
    }

    companion object {
        private const val GO_TO_CHIPK_INDEX = "IDX_GoToChipKIndexPageButton_clicked"
        private const val GO_TO_CHIPK_STOCK_DETAIL = "STK_GoToChipKStocksPageButton_clicked"
    }
}
