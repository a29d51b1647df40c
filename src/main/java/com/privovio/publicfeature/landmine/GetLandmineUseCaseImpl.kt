/*
 * Turns a list of stock ids into one landmine per id, in input order, wrapped in a Result. It
 * serializes the ids to JSON and asks GetTargetUseCase for ValueKMineSweep records under that
 * class's information key with CacheStrategy.Plus(1, DAYS). It then pairs each requested id with
 * the first record whose stockId matches. Ids without a record become ETF, and the others become
 * Financial or Stock depending on two nullable fields. Any exception thrown along the way,
 * including a failed lookup, becomes a failed Result.
 */
package com.privovio.publicfeature.landmine

import com.privovio.domain_additionalinformation.data.ProcessingStep
import com.privovio.domain_additionalinformation.data.storage.CacheStrategy
import com.privovio.domain_additionalinformation.extension.informationKey
import com.privovio.domain_additionalinformation.repository.AdditionalInformationRepository
import com.privovio.domain_additionalinformation.usecase.GetTargetUseCase
import com.privovio.publicfeature.additionalinformation.valuekminesweep.ValueKMineSweep
import com.google.gson.Gson
import java.util.concurrent.TimeUnit

/**
 * 實作取得股票地雷邏輯的實作.
 *
 * @param repository 取得附加資訊的 repo.
 * @param gson 將股票代號序列化為 JSON.
 * @see [GetLandmineUseCase]
 */
internal class GetLandmineUseCaseImpl(
    repository: AdditionalInformationRepository,
    private val gson: Gson
) : GetLandmineUseCase {

    /**
     * Built once from the repository and invoked like a function inside getData.
     */
    private val getTarget = GetTargetUseCase(repository)

    override suspend fun getData(stockIds: List<String>): Result<List<StockLandmine>> {
        return runCatching {
            // Empty input gives an empty success without calling the repository.
            if (stockIds.isEmpty()) return@runCatching emptyList()
            val informationKey = ValueKMineSweep::class.informationKey()
            // The whole id list goes as one JSON array string, passed as value together with the
            // CommKey name path.
            val stockIdsJson = gson.toJson(stockIds)
            // getOrThrow rethrows a failed lookup inside runCatching, so it becomes this method's
            // failure; filterIsInstance drops any element that is not a ValueKMineSweep.
            val valueKMineSweeps: List<ValueKMineSweep> = getTarget(
                key = informationKey,
                keyNamePath = listOf("CommKey"),
                value = stockIdsJson,
                processingSteps = emptyList<ProcessingStep>(),
                strategy = CacheStrategy.Plus(1, TimeUnit.DAYS)
            ).getOrThrow()
                .filterIsInstance<ValueKMineSweep>()

            // Output keeps input order and size: each requested id yields exactly one entry, and
            // duplicate ids yield duplicate entries. If several records share an id, only the
            // first is used.
            stockIds.map { stockId ->
                val target = valueKMineSweeps.firstOrNull { valueKMineSweep ->
                    valueKMineSweep.stockId == stockId
                }
                // An id missing from the response is reported as ETF rather than as an error.
                if (target == null) {
                    StockLandmine.ETF(stockId)
                } else {
                    // Financial only when both fields are null. If either is present the record
                    // becomes Stock; for example, revenueQuality null with industryProportion set
                    // still gives Stock.
                    val isFinancial = target.revenueQuality == null &&
                        target.industryProportion == null
                    val landmine = if (isFinancial) {
                        // Each state is copied only when its paired value is non-null, so a state
                        // never appears without its value. For example, cashInflow null gives
                        // cashInflowState null whatever the record holds.
                        StockLandmine.Normal.Financial(
                            stockId = target.stockId,
                            ngCount = target.ngCount,
                            cashInflow = target.cashInflow,
                            cashInflowState = target.cashInflow.takeIf { it != null }?.run {
                                target.cashInflowState
                            },
                            earningsQuality = target.earningsQuality,
                            earningsQualityState = target.earningsQuality.takeIf { it != null }?.run {
                                target.earningsQualityState
                            },
                            profitEachYear = target.profitEachYear ?: Double.NaN,
                            profitEachYearState = target.profitEachYear.takeIf { it != null }?.run {
                                // profitEachYear falls back to NaN when null, but this check reads
                                // the raw value, so the state is still dropped in that case.
                                target.profitEachYearState
                            },
                            financialLevel = target.financialLevel,
                            financialLevelState = target.financialLevel.takeIf { it != null }?.run {
                                target.financialLevelState
                            },
                            makeEndsMeet = target.makeEndsMeet,
                            makeEndsMeetState = target.makeEndsMeet.takeIf { it != null }?.run {
                                target.makeEndsMeetState
                            }
                        )
                    } else {
                        // Stock adds revenueQuality and industryProportion with their states to
                        // the Financial fields, gated the same way.
                        StockLandmine.Normal.Stock(
                            stockId = target.stockId,
                            ngCount = target.ngCount,
                            cashInflow = target.cashInflow,
                            cashInflowState = target.cashInflow.takeIf { it != null }?.run {
                                target.cashInflowState
                            },
                            earningsQuality = target.earningsQuality,
                            earningsQualityState = target.earningsQuality.takeIf { it != null }?.run {
                                target.earningsQualityState
                            },
                            revenueQuality = target.revenueQuality,
                            revenueQualityState = target.revenueQuality.takeIf { it != null }?.run {
                                target.revenueQualityState
                            },
                            profitEachYear = target.profitEachYear ?: Double.NaN,
                            profitEachYearState = target.profitEachYear.takeIf { it != null }?.run {
                                target.profitEachYearState
                            },
                            industryProportion = target.industryProportion,
                            industryProportionState = target.industryProportion.takeIf { it != null }?.run {
                                target.industryProportionState
                            },
                            financialLevel = target.financialLevel,
                            financialLevelState = target.financialLevel.takeIf { it != null }?.run {
                                target.financialLevelState
                            },
                            makeEndsMeet = target.makeEndsMeet,
                            makeEndsMeetState = target.makeEndsMeet.takeIf { it != null }?.run {
                                target.makeEndsMeetState
                            }
                        )
                    }
                    landmine
                }
            }
        }
    }
}
