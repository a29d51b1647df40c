/*
 * Models per-stock constitution data as a closed type hierarchy. An ETF carries only its id, while
 * a Normal entry pairs each metric with a level; Stock adds gross margin and debt rate, and
 * Financial keeps only the shared set. Because each level of the hierarchy is sealed, a `when`
 * over the root or over Normal can be exhaustive without an else branch.
 */
package com.privovio.publicfeature.constitution

/**
 * stockId is open so each subclass can redeclare it in its own constructor and forward it here.
 */
sealed class StockConstitution(
    open val stockId: String
) {
    /**
     * Score and market timing are non-null, but company size, interest, corporate holding and ROE
     * may be null while their level fields are still required, so a level exists even when its raw
     * value is missing.
     */
    sealed class Normal(
        override val stockId: String,
        open val score:Double,
        open val scoreLevel: StockConstitutionScore,
        open val marketTiming:Int,
        open val marketTimingLevel: StockConstitutionLevel,
        open val companySize:Double?,
        open val companySizeLevel: StockConstitutionLevel,
        open val interest:Int?,
        open val interestLevel: StockConstitutionLevel,
        open val corporateHolding:Double?,
        open val corporateHoldingLevel: StockConstitutionLevel,
        open val roe: Double?,
        open val roeLevel: StockConstitutionLevel
    ) : StockConstitution(stockId) {
        /**
         * Each shared field is both overridden and passed up to Normal, so reading through a
         * Normal reference gives the same values; equals and copy cover all seventeen constructor
         * fields.
         */
        data class Stock(
            override val stockId: String,
            override val score: Double,
            override val scoreLevel: StockConstitutionScore,
            override val marketTiming: Int,
            override val marketTimingLevel: StockConstitutionLevel,
            override val companySize: Double?,
            override val companySizeLevel: StockConstitutionLevel,
            override val interest: Int?,
            override val interestLevel: StockConstitutionLevel,
            override val corporateHolding: Double?,
            override val corporateHoldingLevel: StockConstitutionLevel,
            override val roe: Double?,
            override val roeLevel: StockConstitutionLevel,
            val grossMargin: Double?,
            val grossMarginLevel: StockConstitutionLevel,
            val debtRate: Double?,
            val debtRateLevel: StockConstitutionLevel
        ) : Normal(
            stockId,
            score,
            scoreLevel,
            marketTiming,
            marketTimingLevel,
            companySize,
            companySizeLevel,
            interest,
            interestLevel,
            corporateHolding,
            corporateHoldingLevel,
            roe,
            roeLevel
        )

        /**
         * A Financial never equals a Stock, even with identical shared fields, because generated
         * data class equality also checks the class.
         */
        data class Financial(
            override val stockId: String,
            override val score: Double,
            override val scoreLevel: StockConstitutionScore,
            override val marketTiming: Int,
            override val marketTimingLevel: StockConstitutionLevel,
            override val companySize: Double?,
            override val companySizeLevel: StockConstitutionLevel,
            override val interest: Int?,
            override val interestLevel: StockConstitutionLevel,
            override val corporateHolding: Double?,
            override val corporateHoldingLevel: StockConstitutionLevel,
            override val roe: Double?,
            override val roeLevel: StockConstitutionLevel
        ) : Normal(
            stockId,
            score,
            scoreLevel,
            marketTiming,
            marketTimingLevel,
            companySize,
            companySizeLevel,
            interest,
            interestLevel,
            corporateHolding,
            corporateHoldingLevel,
            roe,
            roeLevel
        )
    }

    /**
     * Holds no metrics, so code handling an ETF can read only stockId.
     */
    data class ETF(
        override val stockId: String
    ) : StockConstitution(stockId)
}
