package com.privovio.publicfeature.additionalinformation.indexcalculation

import com.privovio.domain_additionalinformation.data.AdditionalInformation

/**
 *
 * @property totalTransactionAmount 總成交金額
 * @property change 漲跌點數
 * @property changeRange 漲跌幅
 * @property strikePrice 最新價
 *
 * @property commKey 大盤類型
 *
 * @property low 最低價
 * @property high 最高價
 * @property open 開盤價
 *
 * @property transactionAmount 成交張數
 *
 * @property index 指數
 *
 * @property seqNo 資料延遲更新序號
 *
 * @property upQty 上漲家數
 * @property downQty 下跌家數
 * @property floorQty 跌停家數
 * @property ceilQty 漲停家數
 *
 * @property averagePrice 均價
 *
 * @property minuteTickAveragePrice 分時均價
 */
data class IndexCalculation(
    val totalTransactionAmount: Long,
    val transactionAmount: Double,
    val index: Int,
    val floorQty: Int,
    val ceilQty: Int,
    val downQty: Int,
    val upQty: Int,
    val timestamp: Long,

    val change: Double,
    val changeRange: Double,
    val strikePrice: Double,
    val seqNo: Long,
    val commKey: String,

    val low: Double,
    val high: Double,
    val open: Double,

    val estimatedRatio: Double?,
    val estimatedValue: Double?,
    val averagePrice: Double,
    val minuteTickAveragePrice: Double,
) : AdditionalInformation() {
    /**
     * Index items are ordered only by seqNo, so two with the same seqNo compare as 0 even when
     * their prices or counts differ.
     */
    override fun compareTo(other: AdditionalInformation): Int {
        return if (other is IndexCalculation) {
            seqNo.compareTo(other.seqNo)
        } else {
            // Comparing with any other AdditionalInformation type falls back to the base class
            // ordering.
            super.compareTo(other)
        }
    }

    companion object {
        /**
         * Path order matters: Commodity first, then CommKey. A new list is built on every read.
         */
        val keyNamePath: List<String>
            get() = listOf("Commodity", "CommKey")
    }
}
