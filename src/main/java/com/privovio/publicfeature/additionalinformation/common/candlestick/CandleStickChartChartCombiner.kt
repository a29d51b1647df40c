/*
 * Folds a new AdditionalInformation update into a list of ChartBase candlesticks for one
 * commodity. Subclasses say how to read the update's index and commodity key, build a candlestick
 * from it, and merge it into an existing one. initialize and the four-argument merge check the
 * commodity key before they delegate. update walks the cached list from the end, and
 * compareToIndex decides whether to insert or replace.
 */
package com.privovio.publicfeature.additionalinformation.common.candlestick

import com.privovio.domain_additionalinformation.data.AdditionalInformation

/**
 * K線基本資料
 */
abstract class CandleStickChartChartCombiner : AdditionalInformationChartBaseCombiner {
    /**
     * 取得指定個股的籌碼資料最新一筆index
     */
    abstract fun getCalculationIndex(information: AdditionalInformation): Int?

    abstract fun getCalculationCommKey(information: AdditionalInformation): String?

    /**
     * 用籌碼最新資料產生 K 線最新 node
     */
    abstract fun createCandlestickFromCalculation(
        information: AdditionalInformation,
        minuteInterval: Int
    ): ChartBase?

    /**
     * merge 籌碼資料到指定個股的 K 線最新一筆資料
     */
    abstract fun merge(
        chartBase: ChartBase,
        information: AdditionalInformation
    ): ChartBase?

    override fun initialize(
        commKey: String,
        minuteInterval: Int,
        information: AdditionalInformation
    ): ChartBase? {
        val calculationCommKey = getCalculationCommKey(
            information = information
        )
        // An update for a different commodity gives null, and update then leaves the list as it
        // was or returns it empty.
        if (calculationCommKey != commKey) {
            return null
        }
        return createCandlestickFromCalculation(
            information = information,
            minuteInterval = minuteInterval
        )
    }

    override fun merge(
        commKey: String,
        minuteInterval: Int,
        chartBase: ChartBase,
        information: AdditionalInformation
    ): ChartBase? {
        val calculationCommKey = getCalculationCommKey(
            information = information
        )
        if (calculationCommKey != commKey) {
            return null
        }
        // The named arguments pick the abstract two-argument overload, not this method, so the
        // call does not recurse.
        return merge(
            chartBase = chartBase,
            information = information
        )
    }

    /**
     * 比較 K 棒的 index 與籌碼資料最新一筆的 index，籌碼資料沒有 index 時視為 -1
     */
    override fun compareToIndex(
        chartBase: ChartBase,
        information: AdditionalInformation
    ): Int {
        val calculationIndex = getCalculationIndex(
            information = information
        )
        // A positive result means the candlestick's index is higher. When the update has no index,
        // it counts as -1, so any candlestick with index 0 or more counts as higher.
        return chartBase.index.compareTo(
            other = (calculationIndex ?: -1)
        )
    }

    /**
     * 從 K 棒最後一筆往前與籌碼資料比較之後更新。
     *
     * @param cacheChartBases 已存在的基本資料
     */
    fun update(
        commKey: String,
        minuteInterval: Int,
        cacheChartBases: List<ChartBase>?,
        information: AdditionalInformation
    ): List<ChartBase> {
        // With no cached candlesticks, the result holds at most the one candlestick built from the
        // update.
        if (cacheChartBases.isNullOrEmpty()) {
            val candlestick = initialize(
                commKey = commKey,
                minuteInterval = minuteInterval,
                information = information
            ) ?: return emptyList()
            return listOf(candlestick)
        }
        // toMutableList makes a copy, so the caller's list is never changed.
        val newList = cacheChartBases.toMutableList()

        // Scans from the last element back and stops at the first candlestick whose index is not
        // higher than the update's. For example, with indexes [3, 5, 7] and an update at 6: 7
        // compares as higher and is skipped, 5 compares lower, and a new candlestick is inserted
        // at position 2, giving [3, 5, 6, 7].
        for (index in newList.lastIndex downTo 0) {
            val chartBase = newList[index]
            val compareValue = compareToIndex(
                chartBase = chartBase,
                information = information
            )
            if (compareValue < 0) {
                // K棒比籌碼資料舊 K棒要出現新的，籌碼要重新產生資料
                val newCandlestick = initialize(
                    commKey = commKey,
                    minuteInterval = minuteInterval,
                    information = information
                )
                if (newCandlestick != null) {
                    // Using index + 1 places the new candlestick right after the lower-index one
                    // it was compared with.
                    newList.add(index = index + 1, element = newCandlestick)
                }
                break
            } else if (compareValue == 0) {
                // K棒與籌碼資料一致，只要 merge
                val newCandlestick = merge(
                    commKey = commKey,
                    minuteInterval = minuteInterval,
                    chartBase = chartBase,
                    information = information
                )
                if (newCandlestick != null) {
                    // The candlestick is replaced in place, and a null merge result keeps the old
                    // one.
                    newList[index] = newCandlestick
                }
                break
            } else {
                // K棒比籌碼資料新，籌碼資料不處理
                if (index == 0) {
                    // 所有K棒最舊的比籌碼都新，籌碼要重新產生資料
                    val newCandlestick = initialize(
                        commKey = commKey,
                        minuteInterval = minuteInterval,
                        information = information
                    )
                    if (newCandlestick != null) {
                        // This is reached only when every candlestick compares higher, so the new
                        // one goes at the front.
                        newList.add(index = index, element = newCandlestick)
                    }
                    break
                }
            }
        }
        return newList
    }
}
