/*
 * Builds a live list of stock pickings that match requested realtime and chip conditions, enriched
 * with stock names and kept current with instant ticks. All stock properties are loaded once. Each
 * picking list from the picking use case is then filtered and named. Every distinct list restarts
 * a tick subscription for its stock ids, and the merged output is rate-limited.
 */
package com.privovio.publicfeature.realtimechipcondition

import com.privovio.publicfeature.additionalinformation.chipskstockpicking.ChipsKStockPicking
import com.privovio.publicfeature.additionalinformation.chipskstockpicking.ChipsKStockPickingUseCase
import com.privovio.publicfeature.instanttick.usecase.InstantTickUseCase
import com.privovio.publicfeature.stockproperty.usecase.StockCategory
import com.privovio.publicfeature.stockproperty.usecase.StockProperty
import com.privovio.publicfeature.stockproperty.usecase.StockPropertyUseCase
import io.reactivex.Flowable
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.rx2.rxFlowable
import kotlinx.coroutines.rx2.rxSingle

internal class GetRealtimeChipConditionUseCaseImpl constructor(
    private val chipsKStockPickingUseCase: ChipsKStockPickingUseCase,
    private val instantTickUseCase: InstantTickUseCase,
    private val stockPropertyUseCase: StockPropertyUseCase
) : GetRealtimeChipConditionUseCase {

    override fun invoke(
        realtimeConditions: List<RealtimeCondition>,
        chipConditions: List<ChipCondition>
    ): Flowable<List<RealtimeChipCondition>> {
        // Both conditions are used as bit masks. A picking passes if it shares at least one bit
        // with each mask, so an empty request list that yields zero matches nothing.
        val realtimeCondition = RealtimeCondition.toInt(realtimeConditions)
        val chipCondition = ChipCondition.toInt(chipConditions)
        // If the property lookup fails, the exception is thrown inside rxSingle and errors the
        // whole stream before any picking is read.
        return rxSingle { stockPropertyUseCase.getAllStocks().getOrThrow() }.flatMapPublisher { allStockPropertyList ->
            chipsKStockPickingUseCase.invoke().map { kStockPickingList ->
                kStockPickingList
                    // Keep pickings matching at least one requested flag of each kind
                    .filter {
                        (it.realtimeCondition and realtimeCondition) != 0 && (it.chipCondition and chipCondition) != 0
                    }
                    .map { chipsKStockPicking ->
                        val stockWithName = allStockPropertyList.getOrNull(
                            allStockPropertyList.binarySearchBy(chipsKStockPicking.stockId, selector = StockProperty::id)
                        )
                        // A stock id missing from the property list falls back to the id as its
                        // name and to the STOCK category. The binary search assumes the property
                        // list is sorted by id. A miss gives a negative index, which getOrNull
                        // turns into null.
                        chipsKStockPicking.toUseCaseData(
                            stockName = stockWithName?.name ?: chipsKStockPicking.stockId,
                            category = stockWithName?.category ?: StockCategory.STOCK
                        )
                    }
            }
        }.distinctUntilChanged()
            .switchMap { kStockPickingList: List<RealtimeChipCondition> ->
                if (kStockPickingList.isNotEmpty()) {
                    // distinctUntilChanged above keeps equal lists from restarting this tick
                    // subscription. switchMap cancels the old subscription when a new list
                    // arrives.
                    val stockIdList = kStockPickingList.map(RealtimeChipCondition::stockId)
                    // Each tick map is applied to the original list, not the previous result. A
                    // stock absent from a later tick map therefore shows its picking values again.
                    // startWith emits the unticked list at once, before any tick arrives.
                    rxFlowable {
                        instantTickUseCase.invoke(stockIdList)
                            .flowOn(Dispatchers.IO)
                            .collectLatest(::trySend)
                    }.map { rxInstantTick ->
                        kStockPickingList.map { kStockPicking ->
                            rxInstantTick[kStockPicking.stockId]?.let { tick ->
                                kStockPicking.copy(
                                    closePrice = tick.closePrice,
                                    priceChangedPercentage = tick.priceChangedPercentage,
                                    tickTimeInSeconds = tick.timeInSeconds
                                )
                            } ?: kStockPicking
                        }
                    }.startWith(kStockPickingList)
                } else {
                    // An empty list is passed on as it is. throttleLatest below passes at most one list
                    // per 250 ms and keeps the latest.
                    Flowable.just(kStockPickingList)
                }
            }
            .throttleLatest(250, TimeUnit.MILLISECONDS)
    }

    /**
     * The time is converted by truncation, so 1999 ms becomes 1 s.
     */
    private fun ChipsKStockPicking.toUseCaseData(
        stockName: String,
        category: StockCategory
    ): RealtimeChipCondition {
        return RealtimeChipCondition(
            stockId = stockId,
            stockName = stockName,
            category = category,
            closePrice = closePrice,
            priceChangedPercentage = priceChangedPercentage,
            tickTimeInSeconds = TimeUnit.MILLISECONDS.toSeconds(timeInMillis),
            realtimeCondition = this.realtimeCondition,
            chipCondition = this.chipCondition
        )
    }
}
