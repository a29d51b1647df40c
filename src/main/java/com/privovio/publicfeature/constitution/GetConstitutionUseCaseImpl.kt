/*
 * Fetches constitution records for a list of stock ids and turns each requested id into a
 * StockConstitution. The ids go to GetTargetUseCase as one JSON array with a one-day cache
 * strategy, and only ValueKConstitution items are kept from the reply. Each id is then matched to
 * its record: a record with neither gross margin nor debt rate becomes Financial, any other record
 * becomes Stock, and an id with no record becomes ETF. The raw score and per-metric levels are
 * converted by toScoreLevel and asLevel, and any thrown failure ends up in the returned Result.
 */
package com.privovio.publicfeature.constitution

import com.privovio.domain_additionalinformation.data.storage.CacheStrategy
import com.privovio.domain_additionalinformation.extension.informationKey
import com.privovio.domain_additionalinformation.repository.AdditionalInformationRepository
import com.privovio.domain_additionalinformation.usecase.GetTargetUseCase
import com.privovio.publicfeature.additionalinformation.valuekconstitution.ValueKConstitution
import com.google.gson.Gson
import java.util.concurrent.TimeUnit

/**
 * 取得股票體質資料
 */
internal class GetConstitutionUseCaseImpl(
    repository: AdditionalInformationRepository,
    val gson: Gson
) : GetConstitutionUseCase {

    /**
     * Built once per instance from the repository and reused by every getData call.
     */
    private val getTarget = GetTargetUseCase(repository)

    override suspend fun getData(stockIds: List<String>): Result<List<StockConstitution>> =
        runCatching {
            // An empty request returns an empty list without calling getTarget.
            when (stockIds.isEmpty()) {
                true -> emptyList()
                false -> {
                    // getOrThrow rethrows a failed fetch so the surrounding runCatching returns it
                    // as a failed Result instead of mapping partial data.
                    val data = getTarget(
                        key = ValueKConstitution::class.informationKey(),
                        keyNamePath = listOf("CommKey"),
                        value = gson.toJson(stockIds),
                        processingSteps = emptyList(),
                        strategy = CacheStrategy.Plus(1, TimeUnit.DAYS)
                    ).getOrThrow().filterIsInstance<ValueKConstitution>()
                    // The output follows stockIds in order and length. A duplicate id maps to the
                    // same record again, because find returns the first match. Records whose id
                    // was not requested are dropped.
                    stockIds.map { stockId ->
                        val constitution = data.find { it.stockId == stockId }
                        if (constitution != null) {
                            // A missing listing-year value becomes 0, which makes every level of
                            // this stock NOT_OVER_3_YEAR.
                            val marketYear = constitution.marketTiming ?: 0
                            // The record is treated as Financial only when both fields are null.
                            // If just one is null, it still becomes Stock and keeps that null
                            // value.
                            if (constitution.grossMargin == null && constitution.debtRate == null) {
                                //金融股
                                StockConstitution.Normal.Financial(
                                    stockId = stockId,
                                    score = constitution.score,
                                    scoreLevel = constitution.scoreLevel.toScoreLevel(),
                                    marketTiming = marketYear,
                                    marketTimingLevel = constitution.marketTimingLevel.asLevel(
                                        marketYear
                                    ),
                                    companySize = constitution.companySize,
                                    companySizeLevel = constitution.companySizeLevel.asLevel(
                                        marketYear
                                    ),
                                    interest = constitution.interest,
                                    interestLevel = constitution.interestLevel.asLevel(
                                        marketYear
                                    ),
                                    corporateHolding = constitution.corporateHolding,
                                    corporateHoldingLevel = constitution.corporateHoldingLevel.asLevel(
                                        marketYear
                                    ),
                                    roe = constitution.roe,
                                    roeLevel = constitution.roeLevel.asLevel(marketYear)
                                )
                            } else {
                                //一般股票
                                StockConstitution.Normal.Stock(
                                    stockId = stockId,
                                    score = constitution.score,
                                    scoreLevel = constitution.scoreLevel.toScoreLevel(),
                                    marketTiming = marketYear,
                                    marketTimingLevel = constitution.marketTimingLevel.asLevel(
                                        marketYear
                                    ),
                                    companySize = constitution.companySize,
                                    companySizeLevel = constitution.companySizeLevel.asLevel(
                                        marketYear
                                    ),
                                    interest = constitution.interest,
                                    interestLevel = constitution.interestLevel.asLevel(
                                        marketYear
                                    ),
                                    corporateHolding = constitution.corporateHolding,
                                    corporateHoldingLevel = constitution.corporateHoldingLevel.asLevel(
                                        marketYear
                                    ),
                                    roe = constitution.roe,
                                    roeLevel = constitution.roeLevel.asLevel(marketYear),
                                    grossMargin = constitution.grossMargin,
                                    grossMarginLevel = constitution.grossMarginLevel.asLevel(marketYear),
                                    debtRate = constitution.debtRate,
                                    debtRateLevel = constitution.debtRateLevel.asLevel(marketYear)
                                )
                            }
                        } else {
                            //ETF
                            StockConstitution.ETF(stockId = stockId)
                        }
                    }
                }
            }
        }

    /**
     *
     * int	說明
     * -1	注意
     * 0	普通
     * 1	優良
     */
    private fun Int.toScoreLevel(): StockConstitutionScore {
        // Values outside -1..1, such as 2, fall back to BAD rather than failing.
        return when (this) {
            -1 -> StockConstitutionScore.BAD
            0 -> StockConstitutionScore.SO_SO
            1 -> StockConstitutionScore.GOOD
            else -> StockConstitutionScore.BAD
        }
    }

    /**
     * int	說明
     * -1	注意
     * 0	普通
     * 1	優良
     */
    private fun Int?.asLevel(marketYear: Int): StockConstitutionLevel {
        // The age check runs before the value is read. For example, marketYear 3 with value 1
        // gives NOT_OVER_3_YEAR, while marketYear 4 with value 1 gives GOOD.
        if (marketYear <= 3) {
            return StockConstitutionLevel.NOT_OVER_3_YEAR
        }
        // A null or unknown value gives NONE here, unlike toScoreLevel, which falls back to BAD.
        return when (this) {
            1 -> StockConstitutionLevel.GOOD
            0 -> StockConstitutionLevel.SO_SO
            -1 -> StockConstitutionLevel.BAD
            else -> StockConstitutionLevel.NONE
        }
    }
}
