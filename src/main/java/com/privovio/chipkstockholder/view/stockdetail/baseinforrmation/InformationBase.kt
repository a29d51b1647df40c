package com.privovio.chipkstockholder.view.stockdetail.baseinforrmation

import androidx.annotation.StringRes

/**
 * 基本資料
 */
data class InformationBase(

    /**
     * 標題資料
     */
    @StringRes
    val titleRes: Int,

    /**
     * 對應 [titleRes] 的值
     */
    val value: String
)
