package com.privovio.chipkstockholder.view.stockdetail

import androidx.fragment.app.Fragment

/**
 * 股票詳細頁面的分頁資訊
 * @param createFragment 透過 lambda 來建立出要顯示的 fragment
 */
data class StockDetailTab(
    val createFragment: () -> Fragment
)
