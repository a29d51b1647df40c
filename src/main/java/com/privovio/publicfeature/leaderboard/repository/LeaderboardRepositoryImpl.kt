/*
 * Polls a stock-calculation repository once a minute and turns each result into an ordered list of
 * stock IDs for one leaderboard type. The query for a leaderboard is a list of processing steps,
 * and each step is a step type name with a JSON argument. The steps are built once when a
 * leaderboard is requested, and every poll reuses them. Each poll keeps only the StockCalculation
 * items in the result and maps each one to a StockRanking that holds its commKey. The polling
 * repeats until the collecting coroutine is no longer active.
 */
package com.privovio.publicfeature.leaderboard.repository

import com.privovio.domain_additionalinformation.data.ProcessingStep
import com.privovio.domain_additionalinformation.data.storage.CacheStrategy
import com.privovio.domain_additionalinformation.extension.informationKey
import com.privovio.domain_additionalinformation.repository.AdditionalInformationRepository
import com.privovio.domain_additionalinformation.usecase.GetAllUseCase
import com.privovio.publicfeature.additionalinformation.stockcalculation.StockCalculation
import com.privovio.publicfeature.leaderboard.LeaderType
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.isActive

/**
 * Holds no mutable state. Each getLeaderboard call returns a cold Flow, so each collector runs its
 * own polling loop and makes its own fetches.
 */
class LeaderboardRepositoryImpl(
    stockCalculationRepository: AdditionalInformationRepository
) : LeaderboardRepository {
    /**
     * The use case is built once from the injected repository and shared by every flow this
     * instance returns.
     */
    private val getStockCalculation = GetAllUseCase(stockCalculationRepository)

    /**
     * Nothing is fetched until the flow is collected. After that, each loop does one fetch, one
     * emit and a one-minute wait, so the first list arrives right away and later lists arrive
     * about a minute apart.
     */
    override fun getLeaderboard(leaderType: LeaderType): Flow<List<StockRanking>> {
        // Built outside the flow block, so the same step list serves every poll and every
        // collector of this flow.
        val processingSteps = getProcessingSteps(leaderType)
        return flow {
            // Re-fetch and emit the ranking once a minute while the collector is active
            while (currentCoroutineContext().isActive) {
                // Asks for all items under the StockCalculation key, using this leaderboard's
                // steps and a Plus cache strategy with a zero-millisecond amount.
                val result = getStockCalculation(
                    key = StockCalculation::class.informationKey(),
                    processingSteps = processingSteps,
                    strategy = CacheStrategy.Plus(0L, TimeUnit.MILLISECONDS)
                )
                // A failed result makes getOrThrow throw inside the flow, which ends collection
                // with that exception. Items of any other type are dropped, and map keeps the
                // order the result came in.
                val stockRankingList = result.getOrThrow()
                    .filterIsInstance<StockCalculation>()
                    .map {
                        StockRanking(it.commKey)
                    }
                // emit suspends until the collector takes the list, so a slow collector also
                // delays the next fetch.
                emit(stockRankingList)
                // delay can be cancelled, so cancelling the collector stops the loop here even
                // mid-wait.
                delay(TimeUnit.MINUTES.toMillis(1))
            }
        }
    }

    /**
     * Builds the steps in the order they are handed to the use case. Every leaderboard first keeps
     * only rows whose Commodity.IsChipsKPopularStocksSortSubject equals true. Each leaderboard
     * type then adds its own filters, a primary sort, tie-breaking sorts and a takeCount of
     * leaderType.fetchCount.
     */
    private fun getProcessingSteps(leaderType: LeaderType): List<ProcessingStep> {
        // Alias for the companion object, so each factory call below reads as steps.x().
        val steps = ProcessingSteps
        return buildList {
            add(
                steps.isChipsKPopularStocksSortSubject(true)
            )
            when (leaderType) {
                is LeaderType.Value -> {
                    add(
                        steps.descOrderTotalTransactionAmount()
                    )
                    add(
                        steps.thenDescOrderTotalVolume()
                    )
                    add(
                        steps.thenDescOrderChangeRange()
                    )
                    // CommKey ascending is the last tie-breaker in every branch, so rows that tie
                    // on every earlier sort key still come out in a fixed order.
                    add(
                        steps.thenAscOrderCommKey()
                    )
                    add(
                        steps.takeCount(leaderType.fetchCount)
                    )
                }
                is LeaderType.Volume -> {
                    add(
                        steps.descOrderTotalVolume()
                    )
                    add(
                        steps.thenDescOrderChangeRange()
                    )
                    add(
                        steps.thenAscOrderCommKey()
                    )
                    add(
                        steps.takeCount(leaderType.fetchCount)
                    )
                }
                is LeaderType.Growing -> {
                    // Only StrikePrice strictly below Commodity.LimitUp passes, so stocks already
                    // at the limit-up price are left to HitLimitUp.
                    add(
                        steps.strikePriceLessThanLimitUp()
                    )
                    // Passes the text "0", which is written into the JSON unquoted and so becomes
                    // the number 0.
                    add(
                        steps.changeRangeMoreThan("0")
                    )
                    add(
                        steps.descOrderChangeRange()
                    )
                    add(
                        steps.thenDescOrderTotalVolume()
                    )
                    add(
                        steps.thenAscOrderCommKey()
                    )
                    add(
                        steps.takeCount(leaderType.fetchCount)
                    )
                    // After the fetchCount top gainers are taken, they are sorted again by
                    // TotalTransactionAmount descending.
                    add(
                        steps.descOrderTotalTransactionAmount()
                    )
                    // A fixed cap of 500 rows, added after the fetchCount cut.
                    add(
                        steps.takeCount(500)
                    )
                }
                is LeaderType.Falling -> {
                    // Mirror of Growing: StockRanking must be strictly above Commodity.LimitDown,
                    // and ChangeRange below 0 is kept, sorted ascending so the biggest drop comes
                    // first.
                    add(
                        steps.strikePriceMoreThanLimitDown()
                    )
                    add(
                        steps.changeRangeLessThan("0")
                    )
                    add(
                        steps.ascOrderChangeRange()
                    )
                    add(
                        steps.thenDescOrderTotalVolume()
                    )
                    add(
                        steps.thenAscOrderCommKey()
                    )
                    add(
                        steps.takeCount(leaderType.fetchCount)
                    )
                    add(
                        steps.descOrderTotalTransactionAmount()
                    )
                    add(
                        steps.takeCount(500)
                    )
                }
                is LeaderType.HitLimitUp -> {
                    // Compares two columns of the same row, StrikePrice against Commodity.LimitUp,
                    // rather than comparing a column with a fixed value.
                    add(
                        steps.strikePriceEqualLimitUp()
                    )
                    add(
                        steps.descOrderChangeRange()
                    )
                    add(
                        steps.thenDescOrderTotalVolume()
                    )
                    add(
                        steps.thenAscOrderCommKey()
                    )
                    add(
                        steps.takeCount(leaderType.fetchCount)
                    )
                }
                is LeaderType.HitLimitDown -> {
                    add(
                        steps.strikePriceEqualLimitDown()
                    )
                    add(
                        steps.ascOrderChangeRange()
                    )
                    add(
                        steps.thenDescOrderTotalVolume()
                    )
                    add(
                        steps.thenAscOrderCommKey()
                    )
                    add(
                        steps.takeCount(leaderType.fetchCount)
                    )
                }
            }
        }.toList()
    }

    /**
     * Factories for processing steps. Each call returns a new ProcessingStep whose JSON names
     * property paths as arrays, such as Commodity then LimitUp.
     */
    private companion object ProcessingSteps {
        /**
         * The Boolean is written into the JSON as is, so true gives "Value":true.
         */
        fun isChipsKPopularStocksSortSubject(value: Boolean): ProcessingStep {
            return ProcessingStep(
                "EqualValueFilter",
                """{"TargetPropertyNamePath":["Commodity","IsChipsKPopularStocksSortSubject"],"Value":$value}""".trimIndent()
            )
        }

        fun strikePriceEqualLimitUp(): ProcessingStep {
            return ProcessingStep(
                "EqualColumnsFilter",
                """{"TargetPropertyNamePath":["StrikePrice"],"ComparePropertyNamePath":["Commodity","LimitUp"]}""".trimIndent()
            )
        }

        fun strikePriceLessThanLimitUp(): ProcessingStep {
            return ProcessingStep(
                "LessThanColumnsFilter",
                """{"TargetPropertyNamePath":["StrikePrice"],"ComparePropertyNamePath":["Commodity","LimitUp"]}""".trimIndent()
            )
        }

        fun strikePriceEqualLimitDown(): ProcessingStep {
            return ProcessingStep(
                "EqualColumnsFilter",
                """{"TargetPropertyNamePath":["StrikePrice"],"ComparePropertyNamePath":["Commodity","LimitDown"]}""".trimIndent()
            )
        }

        fun strikePriceMoreThanLimitDown(): ProcessingStep {
            return ProcessingStep(
                "MoreThanColumnsFilter",
                """{"TargetPropertyNamePath":["StrikePrice"],"ComparePropertyNamePath":["Commodity","LimitDown"]}""".trimIndent()
            )
        }

        /**
         * value is pasted into the JSON without quotes or escaping, so it must already be valid
         * JSON. For example, "0" gives "Value":0, while plain text would give invalid JSON.
         */
        fun changeRangeMoreThan(value: String): ProcessingStep {
            return ProcessingStep(
                "MoreThanValueFilter",
                """{"TargetPropertyNamePath":["ChangeRange"],"Value":$value}""".trimIndent()
            )
        }

        fun changeRangeLessThan(value: String): ProcessingStep {
            return ProcessingStep(
                "LessThanValueFilter",
                """{"TargetPropertyNamePath":["ChangeRange"],"Value":$value}""".trimIndent()
            )
        }

        /**
         * Primary sort, while the Then* steps below add tie-breakers beneath whichever primary
         * sort comes before them.
         */
        fun descOrderChangeRange(): ProcessingStep {
            return ProcessingStep(
                "DescOrder",
                """{"TargetPropertyNamePath":["ChangeRange"]}""".trimIndent()
            )
        }

        fun descOrderTotalVolume(): ProcessingStep {
            return ProcessingStep(
                "DescOrder",
                """{"TargetPropertyNamePath":["TotalVolume"]}""".trimIndent()
            )
        }

        fun descOrderTotalTransactionAmount(): ProcessingStep {
            return ProcessingStep(
                "DescOrder",
                """{"TargetPropertyNamePath":["TotalTransactionAmount"]}""".trimIndent()
            )
        }

        fun ascOrderChangeRange(): ProcessingStep {
            return ProcessingStep(
                "AscOrder",
                """{"TargetPropertyNamePath":["ChangeRange"]}""".trimIndent()
            )
        }
        fun thenDescOrderChangeRange(): ProcessingStep {
            return ProcessingStep(
                "ThenDescOrder",
                """{"TargetPropertyNamePath":["ChangeRange"]}""".trimIndent()
            )
        }

        fun thenDescOrderTotalVolume(): ProcessingStep {
            return ProcessingStep(
                "ThenDescOrder",
                """{"TargetPropertyNamePath":["TotalVolume"]}""".trimIndent()
            )
        }

        fun thenAscOrderCommKey(): ProcessingStep {
            return ProcessingStep(
                "ThenAscOrder",
                """{"TargetPropertyNamePath":["CommKey"]}""".trimIndent()
            )
        }

        /**
         * For example, takeCount(500) gives the argument {"Count":500}.
         */
        fun takeCount(count: Int): ProcessingStep {
            return ProcessingStep(
                "TakeCount",
                """{"Count":$count}""".trimIndent()
            )
        }
    }
}
