/*
 * Base candlestick data, identified by commodity key, serial number and index, and ordered by
 * serialNumber.
 */
package com.privovio.publicfeature.additionalinformation.common.candlestick

import com.privovio.domain_additionalinformation.data.AdditionalInformation

/**
 * K 線的基本資料
 */
abstract class ChartBase : AdditionalInformation() {

    /**
     * 個股代號
     */
    abstract val commKey: String

    /**
     * 序列號
     */
    abstract val serialNumber: Long

    /**
     * 判斷目前的 candlestick 與個股最新一筆的籌碼是否一樣
     */
    abstract val index: Int

    override fun compareTo(other: AdditionalInformation): Int {
        // Two ChartBase values compare by serialNumber alone, so 12 against 9 gives 1. Any other
        // AdditionalInformation falls back to the parent ordering.
        return if (other is ChartBase) {
            when {
                serialNumber > other.serialNumber -> {
                    1
                }
                serialNumber < other.serialNumber -> {
                    -1
                }
                else -> {
                    0
                }
            }
        } else {
            super.compareTo(other)
        }
    }
}
