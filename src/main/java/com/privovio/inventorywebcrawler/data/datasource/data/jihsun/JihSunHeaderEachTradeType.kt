package com.privovio.inventorywebcrawler.data.datasource.data.jihsun

/**
 * 每一種交易型態的 Column Header 文字
 *
 * @property headerText 顯示文字
 * @property columnIndex 顯示 Column Header 文字的 Column Index
 *
 */
data class JihSunHeaderEachTradeType(
    val headerText: String,
    val columnIndex: Int
)
