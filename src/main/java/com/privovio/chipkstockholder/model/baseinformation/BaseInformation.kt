/*
 * Holds basic financial figures identified by the required commKey; every other field is nullable,
 * so any of them may be absent.
 */
package com.privovio.chipkstockholder.model.baseinformation

data class BaseInformation(
    val commKey: String,
    val year: String?,
    val industryClassification: String?,
    val tseOrEtc: Int?,
    val equity: Double?,
    val netWorth: Double?,
    val eps: Double?,
    val pDivideERatio: Double?,
    val netWorthRatio: Double?,
    val roe: Double?,
    val roa: Double?,
    val yieldRate: Double?,
    val grossMargin: Double?,
    val operatingRate: Double?,
    val netInterestRate: Double?,
    val netProfitAccumulationAfterTax: Long?,
    val operatingIncomeAccumulation: Long?,
    val latestDividend: Double?
)
