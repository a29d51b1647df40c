package com.privovio.cunstomgroup.model.group.cache

/**
 * 自選股資訊
 *
 * @property id 自選股資訊代號
 * @property marketType 市場類型
 * @property type 類型
 * @property name 自選股名稱
 * @property stocks 所屬股票列表
 * @property order 順序
 */
data class InMemoryCustomGroupData(
    val id: String,
    val marketType: String,
    val type: String = DEFAULT_TYPE,
    val name: String,
    val stocks: List<String>,
    val order:Int
){
    companion object {
        /**
         * Used for type when an instance is built without one.
         */
        const val DEFAULT_TYPE = "StockGroup"
    }
}
