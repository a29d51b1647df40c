/*
 * Builds a stream of per-day shareholder statistics for one stock by joining a single fetch of
 * daily records with a stream of ranking choices. The records are fetched once. After that, each
 * ranking the user-case flow emits re-maps the whole list, so a ranking change re-emits every day
 * with other thresholds. For each record, the ranking's big and small thresholds pick which stored
 * rate and headcount end up in the result.
 */
package com.privovio.chipkstockholder.model.shareholderstatic

import com.privovio.chipkstockholder.model.dtno.DtnoRepository
import com.privovio.chipkstockholder.model.room.stockholder.StockHolderAboutDateAndClosePriceAndDepositoryRateAndNumberOfPeopleCache
import com.privovio.chipkstockholder.model.stockholder.StockHolderCount
import com.privovio.chipkstockholder.model.stockholder.StockHolderRanking
import com.privovio.chipkstockholder.model.stockholder.StockHolderRankingUseCase
import com.privovio.chipkstockholder.model.util.CacheStrategy
import io.reactivex.Flowable
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.rx2.rxFlowable
import kotlinx.coroutines.rx2.rxSingle
import java.util.concurrent.TimeUnit

class ShareholderStatisticUseCaseImpl(
    private val dtnoRepository: DtnoRepository,
    internal val stockHolderRankingUseCase: StockHolderRankingUseCase
) : ShareholderStatisticUseCase {

    override fun invoke(stockId: String): Flowable<List<RankingStatistic>> {
        // rxFlowable is cold, so collection of the ranking map flow starts per subscriber and each
        // map is forwarded through send.
        val rankingFlowable = rxFlowable {
            stockHolderRankingUseCase.getStockHolderRankingMapFlow().collect(::send)
        }.observeOn(Schedulers.computation()).map {
            // A stock missing from the map falls back to the default ranking for that key, so the
            // stream never stalls for lack of an entry.
            it.getOrElse(key = stockId, defaultValue = {
                stockHolderRankingUseCase.getDefaultStockHolderRanking(commKey = stockId)
            })
        }

        val single = rxSingle {
            // getOrThrow turns a failed fetch into an error of the Single, and the returned
            // Flowable then errors without emitting any list.
            dtnoRepository.getStockHolderAboutDateAndClosePriceAndDepositoryRateAndNumberOfPeopleCaches(
                commKey = stockId,
                cacheStrategy = dtnoCacheStrategy
            ).getOrThrow()
        }

        // flatMapPublisher subscribes to the ranking stream only after the record list arrives,
        // then reuses that one list for every ranking emitted.
        return single.flatMapPublisher { listOfStockHolderAboutDateAndClosePriceAndDepositoryRateAndNumberOfPeopleCache ->
            rankingFlowable.map { stockHolderRanking ->
                listOfStockHolderAboutDateAndClosePriceAndDepositoryRateAndNumberOfPeopleCache.map { stockHolderAboutDateAndClosePriceAndDepositoryRateAndNumberOfPeopleCache ->
                    stockHolderAboutDateAndClosePriceAndDepositoryRateAndNumberOfPeopleCache.toRankingStatistic(
                        stockHolderRanking
                    )
                }
            }
        }
    }

    /**
     * Turns one cached day into a RankingStatistic, with columns chosen by the ranking's
     * thresholds.
     */
    private fun StockHolderAboutDateAndClosePriceAndDepositoryRateAndNumberOfPeopleCache.toRankingStatistic(
        stockHolderRanking: StockHolderRanking
    ): RankingStatistic {
        val overTwoHundredDepositoryRate: Double
        // The local keeps the name overTwoHundred but holds whichever tier is chosen: for example,
        // Big.FourHundred yields overFourHundredDepositoryRate and
        // overFourHundredStockNumberOfPeople. The when is exhaustive, so a new Big entry needs a
        // branch here.
        val overTwoHundredStockNumberOfPeople: Int = when (stockHolderRanking.big) {
            StockHolderCount.Big.TwoHundred -> {
                overTwoHundredDepositoryRate = this.overTwoHundredDepositoryRate
                this.overTwoHundredStockNumberOfPeople
            }
            StockHolderCount.Big.FourHundred -> {
                overTwoHundredDepositoryRate = this.overFourHundredDepositoryRate
                this.overFourHundredStockNumberOfPeople
            }
            StockHolderCount.Big.SixHundred -> {
                overTwoHundredDepositoryRate = this.overSixHundredDepositoryRate
                this.overSixHundredStockNumberOfPeople
            }
            StockHolderCount.Big.EightHundred -> {
                overTwoHundredDepositoryRate = this.overEightHundredDepositoryRate
                this.overEightHundredStockNumberOfPeople
            }
            StockHolderCount.Big.Thousand -> {
                overTwoHundredDepositoryRate = this.overThousandDepositoryRate
                this.overThousandStockNumberOfPeople
            }
        }

        // Small.Fifty, for example, selects belowFiftyDepositoryRate as the retail share.
        val belowTenDepositoryRate: Double = when (stockHolderRanking.small) {
            StockHolderCount.Small.Ten -> this.belowTenDepositoryRate
            StockHolderCount.Small.Thirty -> this.belowThirtyDepositoryRate
            StockHolderCount.Small.Fifty -> this.belowFiftyDepositoryRate
            StockHolderCount.Small.Hundred -> this.belowHundredDepositoryRate
            StockHolderCount.Small.TwoHundred -> this.belowTwoHundredDepositoryRate
        }

        return RankingStatistic(
            timeInMillis = this.date,
            closePrice = this.closePrice,
            majorShareholdingPercentage = overTwoHundredDepositoryRate,
            majorShareholderCount = overTwoHundredStockNumberOfPeople,
            retailShareholdingPercentage = belowTenDepositoryRate
        )
    }

    companion object {
        /**
         * Created on first use and shared by every instance, this strategy is passed to each
         * record fetch in invoke.
         */
        private val dtnoCacheStrategy by lazy {
            CacheStrategy.OneDay.OnlyToday(
                hour = 18,
                timeUnit = TimeUnit.HOURS
            )
        }
    }
}
