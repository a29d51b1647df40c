package com.privovio.publicfeature.stockproperty.repository

/**
 * 股票
 *
 * @property id 股票代號
 * @property name 股票名稱
 * @property category 股票屬性
 */
data class RepositoryStock(
    val id: String,
    val name: String,
    val category: Category
)
