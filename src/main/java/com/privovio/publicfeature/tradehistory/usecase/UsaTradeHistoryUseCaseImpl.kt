package com.privovio.publicfeature.tradehistory.usecase

import com.privovio.domain_additionalinformation.data.AdditionalInformation
import com.privovio.domain_additionalinformation.repository.AdditionalInformationRepository
import com.privovio.domain_additionalinformation.usecase.SubscribeUseCase
import com.privovio.domain_additionalinformation.usecase.UnsubscribeUseCase
import com.privovio.publicfeature.additionalinformation.common.expired.DataSourceExpiredEventManageUseCase
import com.privovio.publicfeature.additionalinformation.common.history.HistoryRepository
import com.privovio.publicfeature.additionalinformation.usastockcalculation.UsaStockCalculation
import com.privovio.publicfeature.additionalinformation.usastockcalculation.UsaStockCalculationUseCase
import com.privovio.publicfeature.additionalinformation.usastocktick.UsaStockTick
import com.privovio.publicfeature.additionalinformation.usastocktick.UsaStockTickUseCase
import io.reactivex.Flowable
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.flow.transform
import kotlinx.coroutines.rx2.asFlowable
import java.util.concurrent.ConcurrentHashMap

/**
 * The trade history of a US stock: its latest [PAGE_SIZE] ticks once the realtime calculation is
 * subscribed, each later trade as it comes, and older pages on loadMore; newest first, at most one
 * list each 500 ms. Reference and limit prices are not known here: each row's referencePrice is its
 * price less its change, the limits are NaN.
 *
 * One instance follows one stock at a time (the received ticks are kept in [cacheMap]).
 *
 * @param calculationRepository the realtime repository of [UsaStockCalculation].
 * @param historyRepository the history repository of [UsaStockTick].
 * @param expiredEventManageUseCase the data-source expiry events: an expired calculation drops the
 * received ticks.
 */
class UsaTradeHistoryUseCaseImpl(
    private val calculationRepository: AdditionalInformationRepository,
    historyRepository: HistoryRepository,
    private val expiredEventManageUseCase: DataSourceExpiredEventManageUseCase,
) : TradeHistoryUseCase {

    internal val usaStockTickUseCase = UsaStockTickUseCase(historyRepository)

    private val usaStockCalculationUseCase =
        UsaStockCalculationUseCase(calculationRepository, expiredEventManageUseCase)

    /** The received ticks by serial number. */
    internal val cacheMap = ConcurrentHashMap<Long, UsaStockTick>()

    /** The pages asked for by loadMore. */
    private val transactionPages = MutableSharedFlow<TransactionPage>(extraBufferCapacity = 1)

    override fun invoke(stockId: String): Flowable<List<TradeHistory>> =
        InvokeMapFlow(transactionDetail(stockId), this).asFlowable()

    private fun transactionDetail(commodityId: String): Flow<List<UsaStockTick>> {
        val actions: Flow<Action> = merge(
            callbackFlow {
                with(
                    RealtimeCalculationProducer(
                        SubscribeUseCase(calculationRepository),
                        commodityId,
                        UnsubscribeUseCase(calculationRepository)
                    )
                ) { collectCalculation() }
            },
            ExpiredActionFlow(expiredEventManageUseCase(UsaStockCalculation::class)),
            NextPageActionFlow(NextPageFilterFlow(transactionPages)),
        )
        val ticks = flow { transactionDetailTransform(actions, this@UsaTradeHistoryUseCaseImpl, commodityId) }
            .onStart { reset() }
            .onEach { cacheMap.putAll(it) }
            .conflate()
            .onEach(::delayTransactionDetail)
        return TransactionDetailFlow(ticks, this)
    }

    internal fun getUsaStockCalculation(commodityIds: List<String>): Flow<Map<String, UsaStockCalculation>> =
        usaStockCalculationUseCase(commodityIds)

    /** The latest [PAGE_SIZE] ticks, up to the latest calculation of [commodityId]. */
    @Suppress("UNCHECKED_CAST")
    internal fun getFirstPageFlow(commodityId: String): Flow<Map<Long, UsaStockTick>> {
        val calculations = flowOf<Any?>(listOf(commodityId))
            .transform { FirstPageStockCalculationFlatMap(this@UsaTradeHistoryUseCaseImpl)(this, it) }
            .map { it as Map<String, UsaStockCalculation> }
        return FirstPageFilterFlow(FirstPageMapFlow(calculations, commodityId))
            .take(1)
            .transform<Any?, Any?> { FirstPageStockTickFlatMap(this@UsaTradeHistoryUseCaseImpl)(this, it) }
            .map { ticks -> (ticks as List<UsaStockTick>).associateBy { it.serialNumber } }
    }

    /** The [PAGE_SIZE] ticks before the page's last (oldest) serial number. */
    internal fun getNextPageFlow(commodityId: String, action: Action.NextPage): Flow<Map<Long, UsaStockTick>> =
        usaStockTickUseCase(commodityId, action.lastSerialNumber, PAGE_SIZE, false)
            .map { ticks -> ticks.associateBy { it.serialNumber } }

    /** Asks for the page older than the oldest tick received; nothing when none is. */
    internal fun loadNextPage() {
        val oldest = cacheMap.keys.minOrNull() ?: return
        transactionPages.tryEmit(TransactionPage.NextPage(lastSerialNumber = oldest))
    }

    internal fun reset() {
        cacheMap.clear()
    }

    /** What changes the trade history. */
    sealed class Action {
        /** The calculation is subscribed: the first page is due. */
        object FirstPage : Action()

        data class NextPage(val lastSerialNumber: Long) : Action()

        data class OnNewInformation(val information: AdditionalInformation) : Action()

        /** The calculation data expired: the received ticks are dropped. */
        object Expired : Action()
    }

    sealed class TransactionPage {
        data class NextPage(val lastSerialNumber: Long) : TransactionPage()
    }

    /** The realtime calculation could not be subscribed. */
    class SubscribeFailureException : Exception()

    companion object {
        const val PAGE_SIZE = 20
    }
}
