package com.privovio.chipkstockholder.view.stockdetail.baseinforrmation

import androidx.annotation.StringRes

/**
 * 市場瀏覽
 */
data class InformationBrowse(

    /**
     * 標題
     */
    @StringRes
    val titleRes: Int,

    /**
     * 值
     */
    val value: String,

    /**
     * 數值格式是否使用百分比，true 顯示值後面要帶%，false 後面不需要
     */
    val isPercentage: Boolean
)
