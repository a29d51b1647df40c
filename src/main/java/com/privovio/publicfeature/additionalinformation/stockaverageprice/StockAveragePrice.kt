package com.privovio.publicfeature.additionalinformation.stockaverageprice

import com.privovio.domain_additionalinformation.data.AdditionalInformation

/**
 * 上市櫃股均價資料, as DataParser_StockAveragePrice_Impl reads it.
 *
 * @property serialNumber 序號id
 * @property commKey 商品代號
 * @property index 索引
 */
data class StockAveragePrice(
    val serialNumber: Long,
    val commKey: String,
    val index: Int,
    val averagePrice: Double,
    val timeInMillis: Long
) : AdditionalInformation() {

    /**
     * 以序號id 由小到大排序
     */
    override fun compareTo(other: AdditionalInformation): Int {
        return if (other is StockAveragePrice) {
            serialNumber.compareTo(other.serialNumber)
        } else {
            super.compareTo(other)
        }
    }
}
