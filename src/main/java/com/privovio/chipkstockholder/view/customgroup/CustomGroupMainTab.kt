package com.privovio.chipkstockholder.view.customgroup

/**
 * 自選股 頁面Tab的資訊
 */
data class CustomGroupMainTab(
    val docNo: Int,
    val docName: String
)
