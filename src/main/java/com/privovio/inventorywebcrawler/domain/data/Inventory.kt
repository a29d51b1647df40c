package com.privovio.inventorywebcrawler.domain.data

/**
 * 一個券商帳號名下的庫存
 *
 * @property brokerId 券商代號
 * @property subInventories 各證券帳戶的次庫存
 */
data class Inventory(
    val brokerId: String,
    val subInventories: List<SubInventory>
)

/**
 * 一個證券帳戶的庫存
 *
 * @property id 次庫存 id
 * @property commodityGroups 依股票代號分組的庫存
 */
data class SubInventory(
    val id: String,
    val commodityGroups: List<CommodityGroup>
)

/**
 * 同一檔股票的庫存
 *
 * @property id 股票代號
 * @property commodities 各交易類別的庫存
 */
data class CommodityGroup(
    val id: String,
    val commodities: List<Commodity>
)
