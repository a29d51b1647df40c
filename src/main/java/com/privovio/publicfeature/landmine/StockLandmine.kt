package com.privovio.publicfeature.landmine

/**
 * 地雷股
 *
 * @property stockId 股票代碼
 */
sealed class StockLandmine(open val stockId: String) {
    /**
     * 股票／金融
     *
     * @property ngCount NG 數量
     * @property cashInflow 現金流量
     * @property cashInflowState 現金流量透明度風險狀態 true(正常)、false(地雷)
     * @property earningsQuality 盈餘品質
     * @property earningsQualityState 盈餘品質風險狀態 true(正常)、false(地雷)
     * @property profitEachYear 連續五季每股稅後純益有無為負值
     * @property profitEachYearState 連續季別每股稅前純益有無為負值 true(正常)、false(地雷)
     * @property financialLevel 財務地雷
     * @property financialLevelState 財務地雷風險狀態 true(正常)、false(地雷)
     * @property makeEndsMeet 勉強維生股
     * @property makeEndsMeetState 勉強維生股風險狀態 true(正常)、false(地雷)
     */
    sealed class Normal constructor(
        override open val stockId: String,
        open val ngCount: Int,
        open val cashInflow: Long?,
        open val cashInflowState: Boolean?,
        open val earningsQuality: Long?,
        open val earningsQualityState: Boolean?,
        open val profitEachYear: Double,
        open val profitEachYearState: Boolean?,
        open val financialLevel: Int?,
        open val financialLevelState: Boolean?,
        open val makeEndsMeet: Long?,
        open val makeEndsMeetState: Boolean?
    ) : StockLandmine(stockId) {
        /**
         * 股票
         *
         * @property revenueQuality 營收品質
         * @property revenueQualityState 營收品質風險狀態
         * @property industryProportion 本業比重
         * @property industryProportionState 本業比重風險狀態 true(正常)、false(可能雷)
         */
        data class Stock constructor(
            override val stockId: String,
            override val ngCount: Int,
            override val cashInflow: Long?,
            override val cashInflowState: Boolean?,
            override val earningsQuality: Long?,
            override val earningsQualityState: Boolean?,
            val revenueQuality: Int?,
            val revenueQualityState: Boolean?,
            override val profitEachYear: Double,
            override val profitEachYearState: Boolean?,
            val industryProportion: Double?,
            val industryProportionState: Boolean?,
            override val financialLevel: Int?,
            override val financialLevelState: Boolean?,
            override val makeEndsMeet: Long?,
            override val makeEndsMeetState: Boolean?
        ) : Normal(
            stockId,
            ngCount,
            cashInflow,
            cashInflowState,
            earningsQuality,
            earningsQualityState,
            profitEachYear,
            profitEachYearState,
            financialLevel,
            financialLevelState,
            makeEndsMeet,
            makeEndsMeetState
        )

        /**
         * 金融
         */
        data class Financial constructor(
            override val stockId: String,
            override val ngCount: Int,
            override val cashInflow: Long?,
            override val cashInflowState: Boolean?,
            override val earningsQuality: Long?,
            override val earningsQualityState: Boolean?,
            override val profitEachYear: Double,
            override val profitEachYearState: Boolean?,
            override val financialLevel: Int?,
            override val financialLevelState: Boolean?,
            override val makeEndsMeet: Long?,
            override val makeEndsMeetState: Boolean?
        ) : Normal(
            stockId,
            ngCount,
            cashInflow,
            cashInflowState,
            earningsQuality,
            earningsQualityState,
            profitEachYear,
            profitEachYearState,
            financialLevel,
            financialLevelState,
            makeEndsMeet,
            makeEndsMeetState
        )
    }

    /**
     * ETF
     */
    data class ETF constructor(
        override val stockId: String
    ) : StockLandmine(stockId)
}
