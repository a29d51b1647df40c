/*
 * Groups Koin named qualifiers for extra security information, so several bindings of one type can
 * be registered and looked up separately by key. Each value wraps its own string. Index and
 * futures have matching calculation, commodity and candlestick keys whose strings differ only by
 * prefix.
 */
package com.privovio.chipkstockholder.di

import org.koin.core.qualifier.named

/**
 * Key-Value 對於個股額外資訊的識別
 */
internal object AdditionalInformationQualifier {

    internal object TimeEvent {
        /**
         * 股票右上角資訊
         */
        val Stock = named("stock_time_event")

        /**
         * 一份用來給內部 (编辑公布欄) 墙使用的公告
         */
        val Internal = named("internal_time_event")
    }

    internal object Index {
        /**
         * 指數內含標的的計算公式
         */
        val CALCULATION = named("index_calculation")

        /**
         * 指數內含標的說明
         */
        val COMMODITY = named("index_commodity")

        /**
         * 指數交易資訊
         */
        val CANDLESTICK = named("index_candlestick")
    }

    internal object Futures {
        /**
         * 期貨內含標的的計算公式
         */
        val CALCULATION = named("futures_calculation")

        /**
         * 期貨內含標的說明
         */
        val COMMODITY = named("futures_commodity")

        /**
         * 期貨交易資訊
         */
        val CANDLESTICK = named("futures_candlestick")
    }
}
