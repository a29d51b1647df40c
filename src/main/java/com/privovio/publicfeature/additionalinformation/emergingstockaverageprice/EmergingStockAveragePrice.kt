/*
 * Holds an emerging-stock average price point and orders such points by serial number, leaving
 * comparisons with other information types to the base class.
 */
package com.privovio.publicfeature.additionalinformation.emergingstockaverageprice

import com.privovio.domain_additionalinformation.data.AdditionalInformation

/**
 * 興櫃股均價資料
 *
 * @property serialNumber 序號id
 * @property commKey 商品代號
 * @property index 指數
 */
data class EmergingStockAveragePrice(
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
        return if (other is EmergingStockAveragePrice) {
            // Serial 5 against serial 9 yields a negative value, so the lower serial sorts first.
            return serialNumber.compareTo(other.serialNumber)
        } else {
            super.compareTo(other)
        }
    }
}
