/*
 * Computes, for each stock, a cheap and an expensive price under four methods (ROE, EPS, dividend
 * and net value) plus a combined one, and publishes the results as a state flow. refresh first
 * reads one configuration per method from the caller's map and turns each into a cheap and an
 * expensive factor. It then loads three data sets and walks every row of the Dtno13200692 list,
 * deriving prices, trust ratios and tick-rounded price bands for each row. Rows that find no stock
 * category are dropped. The finished list replaces the shared _stockEvaluations value only after
 * every row has been processed, and getEvaluations exposes that value read-only to collectors.
 */
package com.privovio.publicfeature.evaluation

import com.privovio.publicfeature.evaluation.dtno13200692.Dtno13200692Repository
import com.privovio.publicfeature.evaluation.dtno23263724.Dtno23263724Repository
import com.privovio.publicfeature.stockproperty.usecase.StockCategory
import com.privovio.publicfeature.stockproperty.usecase.StockPropertyUseCase
import java.math.BigDecimal
import java.math.RoundingMode
import kotlin.math.pow
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.withContext

/**
 * Holds no state besides the evaluation flow. Each refresh call reads the two repositories and
 * then the stock list afresh.
 */
class EvaluationUseCaseImpl(
    private val dtno13200692Repository: Dtno13200692Repository,
    private val dtno23263724Repository: Dtno23263724Repository,
    private val stockPropertyUseCase: StockPropertyUseCase
) : EvaluationUseCase {

    /**
     * Starts as an empty list, so collectors see no evaluations until the first successful
     * refresh. Each refresh replaces the whole list rather than merging into it.
     */
    private val _stockEvaluations = MutableStateFlow<List<StockEvaluation>>(emptyList())
    private val stockEvaluations: StateFlow<List<StockEvaluation>> = _stockEvaluations.asStateFlow()

    /**
     * Runs the computation on the default dispatcher. Any exception ends the call as
     * Result.failure, including a failed Result that getOrThrow unwraps. The previously published
     * evaluations stay untouched in that case, because the flow is written only as the last step.
     */
    override suspend fun refresh(evaluationMap: Map<EvaluationMethod, EvaluationUseCase.RefreshParam>): Result<Unit> = withContext(Dispatchers.Default) {
        runCatching {
            // A method missing from the map falls back to a default RefreshParam, so callers may
            // pass a partial or even empty map.
            val getRefreshParam = { method: EvaluationMethod ->
                evaluationMap[method] ?: EvaluationUseCase.RefreshParam()
            }

            // Takes the first parameter whose key matches and falls back to the default parameter
            // when none does, so an unknown key is not an error. The expensive lookup below uses
            // the same rule.
            val getCheapFactor = { param: EvaluationParam, key: String ->
                (param.cheapParams.find { item -> item.key == key } ?: param.defaultCheapParam).factor.toDouble()
            }

            val getExpensiveFactor = { param: EvaluationParam, key: String ->
                (param.expensiveParams.find { item -> item.key == key } ?: param.defaultExpensiveParam).factor.toDouble()
            }

            // Factors are resolved once, before the loop, so every row in one refresh is evaluated
            // with the same parameters.
            val roeRefreshParam = getRefreshParam(EvaluationMethod.ROE)
            val roeCheapParamFactor = getCheapFactor(EvaluationParam.ROE, roeRefreshParam.cheapParamKey)
            val roeExpensiveParamFactor = getExpensiveFactor(EvaluationParam.ROE, roeRefreshParam.expensiveParamKey)
            val epsRefreshParam = getRefreshParam(EvaluationMethod.EPS)
            val epsCheapParamFactor = getCheapFactor(EvaluationParam.EPS, epsRefreshParam.cheapParamKey)
            val epsExpensiveParamFactor = getExpensiveFactor(EvaluationParam.EPS, epsRefreshParam.expensiveParamKey)
            val dividendRefreshParam = getRefreshParam(EvaluationMethod.DIVIDEND)
            val dividendCheapParamFactor = getCheapFactor(EvaluationParam.DIVIDEND, dividendRefreshParam.cheapParamKey)
            val dividendExpensiveParamFactor = getExpensiveFactor(EvaluationParam.DIVIDEND, dividendRefreshParam.expensiveParamKey)
            val netValueRefreshParam = getRefreshParam(EvaluationMethod.NET_VALUE)
            val netValueCheapParamFactor = getCheapFactor(EvaluationParam.NET_VALUE, netValueRefreshParam.cheapParamKey)
            val netValueExpensiveParamFactor = getExpensiveFactor(EvaluationParam.NET_VALUE, netValueRefreshParam.expensiveParamKey)
            // The three loads run one after another, and the first failure stops the refresh
            // before any row is evaluated.
            val dtno13200692List = dtno13200692Repository.getData().getOrThrow()
            val dtno23263724List = dtno23263724Repository.getData().getOrThrow()
            val allStocks = stockPropertyUseCase.getAllStocks().getOrThrow()
            // Collects only rows that found a stock category; rows without one are skipped rather
            // than added with missing fields.
            val newEvaluations = mutableListOf<StockEvaluation>()

            /**
             * 過程中可能有 Double.NaN 出現，綜合評價的取法：
             * 若股票不在 dtno23263724 清單內，且 roe、eps 的便宜價與昂貴價各至少有一個不是 Double.NaN，則以 roeCheapPrice、roeExpensivePrice、epsCheapPrice、epsExpensivePrice 取最小與最大值。
             * 否則改以 dividendCheapPrice、dividendExpensivePrice、netValueCheapPrice、netValueExpensivePrice 取最小與最大值；若便宜價或昂貴價兩者皆為 Double.NaN，則綜合便宜價與昂貴價為 Double.NaN。
             * 取值時忽略 Double.NaN 的價格。
             */
            dtno13200692List.forEach {
                // Prefers next year's net profit and falls back to the current figure when next
                // year's is null, zero or negative. The fallback may itself be null or negative,
                // which the check below turns into NaN.
                val roeNetProfit = it.netProfitAfterTaxNextYear.let { profit ->
                    if (profit == null || profit <= 0) {
                        it.netProfitAfterTax
                    } else {
                        profit
                    }
                }
                val roeEquity = it.parentCompanyEquity

                // Missing or negative profit or equity gives NaN. Example: profit 120 and equity
                // 1,000,000 give 120 / (1,000,000 / 1000) = 0.12. Zero equity with positive profit
                // yields infinity, which the > 1 check below rejects.
                val avgROE = if (roeNetProfit != null && roeNetProfit >= 0 && roeEquity != null && roeEquity >= 0) {
                    roeNetProfit.toDouble() / (roeEquity / 1000.0)
                } else {
                    Double.NaN
                }

                val navNetValuePerShare = it.netValuePerShare

                val roeCheapPrice: Double
                val roeExpensivePrice: Double
                // An ROE above 1, a NaN ROE or a NaN net value per share disables the ROE method
                // for this stock.
                if (avgROE.isNaN() || avgROE > 1 || navNetValuePerShare.isNaN()) {
                    roeCheapPrice = Double.NaN
                    roeExpensivePrice = Double.NaN
                } else {
                    val ratio = 1 + avgROE
                    // Compounds net value per share by (1 + ROE) raised to the factor. Example:
                    // net value 50, ROE 0.12 and a factor of 2 give 50 × 1.2544 = 62.72. Any
                    // result of 10 or less becomes NaN, and every method's prices below keep the
                    // same floor.
                    roeCheapPrice = (navNetValuePerShare * ratio.pow(roeCheapParamFactor)).takeIfOrNaN {
                        !it.isNaN() && it > 10
                    }
                    roeExpensivePrice = (ratio.pow(roeExpensiveParamFactor) * navNetValuePerShare).takeIfOrNaN {
                        !it.isNaN() && it > 10
                    }
                }

                val roeSd = it.equityAfterTaxSd
                val roeAvg = it.equityAfterTaxAvg

                // The trust ratio is NaN when either price is NaN or zero, or when the deviation
                // inputs are NaN. It is 0 when existence is null or under 3. Otherwise it is 1 −
                // sd/avg, kept only inside [0, 1]. Example: sd 2 and avg 8 give 0.75, while sd 10
                // and avg 8 give −0.25, which falls back to 0. The EPS, dividend and net value
                // ratios follow the same pattern.
                val roeSdRatio = if (roeCheapPrice.isNaN() || roeCheapPrice == 0.0 || roeExpensivePrice.isNaN() || roeExpensivePrice == 0.0 || roeSd.isNaN() || roeAvg.isNaN()) {
                    Double.NaN
                } else if (it.existence == null || it.existence < 3) {
                    0.0
                } else {
                    (1 - (roeSd / roeAvg)).takeIf {
                        !it.isNaN() && it >= 0 && it <= 1
                    } ?: 0.0
                }

                // Next year's EPS is used only when it is a positive number. Otherwise the current
                // EPS is taken as is, even if it is NaN or negative.
                val eps = it.epsAfterTaxNextYear.takeIf {
                    !it.isNaN() && it > 0
                } ?: it.epsAfterTax
                // Example: EPS 2.5 with a factor of 10 gives 25. A negative EPS gives a product
                // that fails the > 10 test and becomes NaN.
                val epsCheapPrice = if (!eps.isNaN()) {
                    (eps * epsCheapParamFactor).takeIfOrNaN {
                        !it.isNaN() && it > 10
                    }
                } else {
                    Double.NaN
                }
                // The expensive price is computed only when the cheap price survived, so EPS never
                // yields an expensive price without a cheap one.
                val epsExpensivePrice = if (!eps.isNaN() && !epsCheapPrice.isNaN()) {
                    (eps * epsExpensiveParamFactor.toDouble()).takeIfOrNaN {
                        !it.isNaN() && it > 10
                    }
                } else {
                    Double.NaN
                }

                val epsSd = it.epsAfterTaxSd
                val epsAvg = it.epsAfterTaxAvg
                val epsSdRatio = if (epsCheapPrice.isNaN() || epsCheapPrice == 0.0 || epsExpensivePrice.isNaN() || epsExpensivePrice == 0.0 || epsSd.isNaN() || epsAvg.isNaN()) {
                    Double.NaN
                } else if (it.existence == null || it.existence < 3) {
                    0.0
                } else {
                    (1 - (epsSd / epsAvg)).takeIf {
                        !it.isNaN() && it >= 0 && it <= 1
                    } ?: 0.0
                }

                val dividend = it.totalCashDividends

                val dividendCheapPrice: Double
                val dividendExpensivePrice: Double
                // A zero or NaN dividend disables this method for the stock.
                if (dividend.isNaN() || dividend == 0.0) {
                    dividendCheapPrice = Double.NaN
                    dividendExpensivePrice = Double.NaN
                } else {
                    // Prices are the dividend divided by each factor; for example, dividend 3 with
                    // a factor of 0.05 gives 60.
                    dividendCheapPrice = (dividend / dividendCheapParamFactor.toDouble()).takeIfOrNaN {
                        !it.isNaN() && it > 10
                    }
                    dividendExpensivePrice = (dividend / dividendExpensiveParamFactor.toDouble()).takeIfOrNaN {
                        !it.isNaN() && it > 10
                    }
                }

                val dividendSd = it.totalCashDividendsSd
                val dividendAvg = it.totalCashDividendsAvg
                val dividendSdRatio = if (dividendCheapPrice.isNaN() || dividendCheapPrice == 0.0 || dividendExpensivePrice.isNaN() || dividendExpensivePrice == 0.0 || dividendSd.isNaN() || dividendAvg.isNaN()) {
                    Double.NaN
                } else if (it.existence == null || it.existence < 3) {
                    0.0
                } else {
                    (1 - (dividendSd / dividendAvg)).takeIf {
                        !it.isNaN() && it >= 0 && it <= 1
                    } ?: 0.0
                }

                val netValuePerShare = it.netValuePerShare
                val netValueCheapPrice: Double
                val netValueExpensivePrice: Double
                // A zero or NaN net value per share disables this method.
                if (netValuePerShare.isNaN() || netValuePerShare == 0.0) {
                    netValueCheapPrice = Double.NaN
                    netValueExpensivePrice = Double.NaN
                } else {
                    val lowToNav = it.lowestPriceNetRatio
                    // The cheap price uses the smaller of the low-price ratio and the cheap
                    // factor. Example: net value 20, low ratio 0.8 and factor 1 give 20 × 0.8 =
                    // 16. With a low ratio of 1.3 the factor wins and the result is 20. A NaN
                    // ratio gives NaN.
                    netValueCheapPrice = (if (lowToNav.isNaN()) {
                        Double.NaN
                    } else if (lowToNav >= netValueCheapParamFactor) {
                        netValuePerShare * netValueCheapParamFactor
                    } else {
                        lowToNav * netValuePerShare
                    }).takeIfOrNaN {
                        !it.isNaN() && it > 10
                    }
                    val highToNav = it.highestPriceNetRatio
                    // Applies the same smaller-of-the-two rule to the high-price ratio and the
                    // expensive factor.
                    netValueExpensivePrice = (if (highToNav.isNaN()) {
                        Double.NaN
                    } else if (highToNav >= netValueExpensiveParamFactor) {
                        netValuePerShare * netValueExpensiveParamFactor
                    } else {
                        highToNav * netValuePerShare
                    }).takeIfOrNaN {
                        !it.isNaN() && it > 10
                    }
                }

                val netValueSd = it.netValuePerShareSd
                val netValueAvg = it.netValuePerShareAvg
                val netValueSdRatio = if (netValueCheapPrice.isNaN() || netValueCheapPrice == 0.0 || netValueExpensivePrice.isNaN() || netValueExpensivePrice == 0.0 || netValueSd.isNaN() || netValueAvg.isNaN()) {
                    Double.NaN
                } else if (it.existence == null || it.existence < 3) {
                    0.0
                } else {
                    (1 - (netValueSd / netValueAvg)).takeIf {
                        !it.isNaN() && it >= 0 && it <= 1
                    } ?: 0.0
                }

                val comprehensiveSource: ComprehensiveSource
                val comprehensiveCheapPrice: Double
                val comprehensiveExpensivePrice: Double
                if (!dtno23263724List.contains(it.stockId) && (!roeCheapPrice.isNaN() || !epsCheapPrice.isNaN()) && (!roeExpensivePrice.isNaN() || !epsExpensivePrice.isNaN())) {
                    comprehensiveSource = ComprehensiveSource.ROE_EPS
                    val roeAndEpsPriceList = listOf(
                        roeCheapPrice, roeExpensivePrice,
                        epsCheapPrice, epsExpensivePrice
                    ).filterNot { it.isNaN() }
                    // Example: ROE prices 40 and 70 with EPS prices 30 and NaN meet the condition,
                    // giving a combined band of 30 to 70. The condition guarantees at least two
                    // non-NaN values here, so min and max always find a value.
                    comprehensiveCheapPrice = roeAndEpsPriceList.minOrNull() ?: Double.NaN
                    comprehensiveExpensivePrice = roeAndEpsPriceList.maxOrNull() ?: Double.NaN
                } else {
                    comprehensiveSource = ComprehensiveSource.DIVIDEND_NET_VALUE
                    // Example: dividend prices 60 and 80 with net value prices NaN and 90 give a
                    // band of 60 to 90, since neither pair is entirely NaN. If both cheap prices
                    // were NaN, the list would be empty and both combined prices would be NaN.
                    val synthesizeDividendAndNetValueList =
                        (if ((dividendCheapPrice.isNaN() && netValueCheapPrice.isNaN()) || (dividendExpensivePrice.isNaN() && netValueExpensivePrice.isNaN())) {
                            emptyList<Double>()
                        } else {
                            listOf(
                                dividendCheapPrice, dividendExpensivePrice,
                                netValueCheapPrice, netValueExpensivePrice
                            )
                        }).filterNot { it.isNaN() }
                    comprehensiveCheapPrice = synthesizeDividendAndNetValueList.minOrNull() ?: Double.NaN
                    comprehensiveExpensivePrice = synthesizeDividendAndNetValueList.maxOrNull() ?: Double.NaN
                }

                // Besides the usual NaN and zero checks, a band whose cheap and expensive prices
                // are equal gets NaN trust.
                val comprehensiveSdRatio = if (comprehensiveCheapPrice.isNaN() || comprehensiveCheapPrice == 0.0 || comprehensiveExpensivePrice.isNaN() || comprehensiveExpensivePrice == 0.0 || comprehensiveCheapPrice == comprehensiveExpensivePrice) {
                    Double.NaN
                } else if (it.existence == null || it.existence < 3) {
                    0.0
                } else {
                    // Takes the lower trust ratio of the two methods that fed the band, ignoring
                    // NaN. If both are NaN, the result is NaN.
                    when (comprehensiveSource) {
                        ComprehensiveSource.ROE_EPS -> listOf(roeSdRatio, epsSdRatio)
                        ComprehensiveSource.DIVIDEND_NET_VALUE -> listOf(dividendSdRatio, netValueSdRatio)
                    }.filterNot { it.isNaN() }.minOrNull() ?: Double.NaN
                }

                // binarySearchBy needs allStocks sorted ascending by id, or it may not find a
                // stock that is present. A negative index means not found, and such a row gets no
                // evaluation.
                val category = allStocks.binarySearchBy(it.stockId) {
                    it.id
                }.let {
                    if (it < 0) {
                        null
                    } else {
                        allStocks[it]
                    }
                }?.category

                if (category == null) {
                    null
                } else {
                    // Each method stores the raw prices in the Original fields and tick-rounded
                    // copies in the others. The extra levels come from getVeryCheapPrice,
                    // getMediumPrice and getVeryExpensivePrice, and a NaN input stays NaN in both
                    // forms.
                    StockEvaluation(
                        stockId = it.stockId,
                        evaluationInfoMap = mapOf(
                            EvaluationMethod.COMPREHENSIVE to EvaluationInfo.Comprehensive(
                                superCheapPriceOriginal = getVeryCheapPrice(comprehensiveCheapPrice, comprehensiveExpensivePrice),
                                cheapPriceOriginal = comprehensiveCheapPrice,
                                middlePriceOriginal = getMediumPrice(comprehensiveCheapPrice, comprehensiveExpensivePrice),
                                expensivePriceOriginal = comprehensiveExpensivePrice,
                                superExpensivePriceOriginal = getVeryExpensivePrice(comprehensiveCheapPrice, comprehensiveExpensivePrice),
                                superCheapPrice = getVeryCheapPrice(comprehensiveCheapPrice, comprehensiveExpensivePrice).roundToTick(category),
                                cheapPrice = comprehensiveCheapPrice.roundToTick(category),
                                middlePrice = getMediumPrice(comprehensiveCheapPrice, comprehensiveExpensivePrice).roundToTick(category),
                                expensivePrice = comprehensiveExpensivePrice.roundToTick(category),
                                superExpensivePrice = getVeryExpensivePrice(comprehensiveCheapPrice, comprehensiveExpensivePrice).roundToTick(category),
                                trustRate = comprehensiveSdRatio,
                                comprehensiveSource = comprehensiveSource
                            ),
                            EvaluationMethod.ROE to EvaluationInfo.Roe(
                                superCheapPriceOriginal = getVeryCheapPrice(roeCheapPrice, roeExpensivePrice),
                                cheapPriceOriginal = roeCheapPrice,
                                middlePriceOriginal = getMediumPrice(roeCheapPrice, roeExpensivePrice),
                                expensivePriceOriginal = roeExpensivePrice,
                                superExpensivePriceOriginal = getVeryExpensivePrice(roeCheapPrice, roeExpensivePrice),
                                superCheapPrice = getVeryCheapPrice(roeCheapPrice, roeExpensivePrice).roundToTick(category),
                                cheapPrice = roeCheapPrice.roundToTick(category),
                                middlePrice = getMediumPrice(roeCheapPrice, roeExpensivePrice).roundToTick(category),
                                expensivePrice = roeExpensivePrice.roundToTick(category),
                                superExpensivePrice = getVeryExpensivePrice(roeCheapPrice, roeExpensivePrice).roundToTick(category),
                                trustRate = roeSdRatio,
                                roe = avgROE
                            ),
                            EvaluationMethod.EPS to EvaluationInfo.Eps(
                                superCheapPriceOriginal = getVeryCheapPrice(epsCheapPrice, epsExpensivePrice),
                                cheapPriceOriginal = epsCheapPrice,
                                middlePriceOriginal = getMediumPrice(epsCheapPrice, epsExpensivePrice),
                                expensivePriceOriginal = epsExpensivePrice,
                                superExpensivePriceOriginal = getVeryExpensivePrice(epsCheapPrice, epsExpensivePrice),
                                superCheapPrice = getVeryCheapPrice(epsCheapPrice, epsExpensivePrice).roundToTick(category),
                                cheapPrice = epsCheapPrice.roundToTick(category),
                                middlePrice = getMediumPrice(epsCheapPrice, epsExpensivePrice).roundToTick(category),
                                expensivePrice = epsExpensivePrice.roundToTick(category),
                                superExpensivePrice = getVeryExpensivePrice(epsCheapPrice, epsExpensivePrice).roundToTick(category),
                                trustRate = epsSdRatio,
                                eps = eps
                            ),
                            EvaluationMethod.DIVIDEND to EvaluationInfo.Dividend(
                                superCheapPriceOriginal = getVeryCheapPrice(dividendCheapPrice, dividendExpensivePrice),
                                cheapPriceOriginal = dividendCheapPrice,
                                middlePriceOriginal = getMediumPrice(dividendCheapPrice, dividendExpensivePrice),
                                expensivePriceOriginal = dividendExpensivePrice,
                                superExpensivePriceOriginal = getVeryExpensivePrice(dividendCheapPrice, dividendExpensivePrice),
                                superCheapPrice = getVeryCheapPrice(dividendCheapPrice, dividendExpensivePrice).roundToTick(category),
                                cheapPrice = dividendCheapPrice.roundToTick(category),
                                middlePrice = getMediumPrice(dividendCheapPrice, dividendExpensivePrice).roundToTick(category),
                                expensivePrice = dividendExpensivePrice.roundToTick(category),
                                superExpensivePrice = getVeryExpensivePrice(dividendCheapPrice, dividendExpensivePrice).roundToTick(
                                    category
                                ),
                                trustRate = dividendSdRatio,
                                dividend = dividend
                            ),
                            EvaluationMethod.NET_VALUE to EvaluationInfo.NetValue(
                                superCheapPriceOriginal = getVeryCheapPrice(netValueCheapPrice, netValueExpensivePrice),
                                cheapPriceOriginal = netValueCheapPrice,
                                middlePriceOriginal = getMediumPrice(netValueCheapPrice, netValueExpensivePrice),
                                expensivePriceOriginal = netValueExpensivePrice,
                                superExpensivePriceOriginal = getVeryExpensivePrice(netValueCheapPrice, netValueExpensivePrice),
                                superCheapPrice = getVeryCheapPrice(netValueCheapPrice, netValueExpensivePrice).roundToTick(category),
                                cheapPrice = netValueCheapPrice.roundToTick(category),
                                middlePrice = getMediumPrice(netValueCheapPrice, netValueExpensivePrice).roundToTick(category),
                                expensivePrice = netValueExpensivePrice.roundToTick(category),
                                superExpensivePrice = getVeryExpensivePrice(netValueCheapPrice, netValueExpensivePrice).roundToTick(
                                    category
                                ),
                                trustRate = netValueSdRatio,
                                netValue = netValuePerShare
                            )
                        )
                    )
                }?.let {
                    newEvaluations.add(it)
                }
            }
            // Publishes once, after the loop. StateFlow emits nothing if the new list equals the
            // current one.
            _stockEvaluations.value = newEvaluations
        }
    }

    /**
     * Returns the same read-only flow on every call, and new collectors first receive the latest
     * list.
     */
    override fun getEvaluations(): Flow<List<StockEvaluation>> = stockEvaluations

    /**
     * 滿足條件則使用，否則回傳 Double.NaN
     */
    private fun Double.takeIfOrNaN(predicate: (value: Double) -> Boolean): Double {
        return if (predicate(this)) {
            this
        } else {
            Double.NaN
        }
    }

    /**
     * 取得檔位調整後的值
     */
    private fun Double.roundToTick(category: StockCategory): Double {
        // NaN passes through unchanged, so missing prices stay missing after rounding.
        return if (this.isNaN()) {
            Double.NaN
        } else {
            when (category) {
                StockCategory.STOCK,
                StockCategory.STOCK_OTC -> {
                    // First rounds half-up to 2, 1 or 0 decimals, for raw values below 50, below
                    // 500 and from 500 upward. The tick size is then chosen from the rounded
                    // number.
                    val precision = when {
                        (this < 50) -> 2
                        this < 500 -> 1
                        else -> 0
                    }
                    val num = BigDecimal.valueOf(this).setScale(precision, RoundingMode.HALF_UP)
                    // Tick sizes by rounded price: under 10 is 0.01, under 50 is 0.05, under 100
                    // is 0.1, under 500 is 0.5, under 1000 is 1, and 5 otherwise.
                    val unit = if (num < BigDecimal.TEN) {
                        BigDecimal.valueOf(0.01)
                    } else if (num < BigDecimal.valueOf(50)) {
                        BigDecimal.valueOf(0.05)
                    } else if (num < BigDecimal.valueOf(100)) {
                        BigDecimal.valueOf(0.1)
                    } else if (num < BigDecimal.valueOf(500)) {
                        BigDecimal.valueOf(0.5)
                    } else if (num < BigDecimal.valueOf(1000)) {
                        BigDecimal.valueOf(1)
                    } else {
                        BigDecimal.valueOf(5.0)
                    }

                    val remainder = num.remainder(unit)
                    // Below 500 the price is raised to the next tick. Example: 23.456 rounds to
                    // 23.46; with tick 0.05 the remainder is 0.01, and adding 0.04 gives 23.50.
                    // Likewise 123.44 rounds to 123.4 and becomes 123.5.
                    val addDecimal = if (this < 500) {
                        if (remainder == unit || remainder.signum() == 0) {
                            BigDecimal.ZERO
                        } else {
                            unit.subtract(remainder)
                        }
                    } else {
                        // From 500 upward the value is already whole, so with tick 1 the remainder
                        // is always zero. With tick 5 the last digit decides: 1234 ends in 4,
                        // under 5, so it drops to 1230. 1237 has remainder 2 and ends in 7, so it
                        // gains 3 to 1240.
                        if (remainder.signum() == 0) {
                            remainder
                        } else {
                            val decimal = num.remainder(BigDecimal.TEN)
                            if (decimal < unit) {
                                remainder.negate()
                            } else {
                                unit.subtract(remainder)
                            }
                        }
                    }
                    num.add(addDecimal).toDouble()
                }

                StockCategory.ETF,
                StockCategory.ETN -> {
                    // ETF and ETN prices round half-up to 2 decimals and then up to a 0.01 tick
                    // under 50, or a 0.05 tick at 50 and above. Example: 60.12 has remainder 0.02
                    // and becomes 60.15. 49.999 rounds to 50.00, takes the 0.05 tick and stays
                    // 50.0.
                    val scale = 2
                    val currentValue = this.toBigDecimal().setScale(scale, RoundingMode.HALF_UP)
                    val unit = if (currentValue < BigDecimal.valueOf(50)) {
                        BigDecimal.valueOf(0.01)
                    } else {
                        BigDecimal.valueOf(0.05)
                    }
                    val remainder = currentValue.remainder(unit)
                    val addDecimal = if (remainder == unit || remainder.signum() == 0) {
                        BigDecimal.ZERO
                    } else {
                        unit.subtract(remainder)
                    }
                    currentValue.add(addDecimal).toDouble()
                }
            }
        }
    }

    /**
     * Midpoint of the band; for example, 40 and 60 give 50. NaN in either input yields NaN.
     */
    private fun getMediumPrice(cheap: Double, expensive: Double): Double {
        return (cheap + expensive) / 2
    }

    /**
     * Extends the band below the cheap price by half its width, so 40 and 60 give 30.
     */
    private fun getVeryCheapPrice(cheap: Double, expensive: Double): Double {
        return cheap - ((expensive - cheap) / 2)
    }

    /**
     * Extends the band above the expensive price by half its width, so 40 and 60 give 70.
     */
    private fun getVeryExpensivePrice(cheap: Double, expensive: Double): Double {
        return expensive + ((expensive - cheap) / 2)
    }
}
