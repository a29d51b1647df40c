/*
 * Builds a BaseInformation result from three cached repository lookups for whichever stock the
 * detail use case reports, and exposes a loading flag alongside it. For each new stock detail, the
 * flag goes true, a fresh lookup flow runs for that commKey, and the flag goes false once that
 * lookup's single result passes downstream.
 */
package com.privovio.chipkstockholder.model.baseinformation

import com.privovio.chipkstockholder.model.dtno.DtnoRepository
import com.privovio.chipkstockholder.model.stockdetail.StockDetailUseCase
import com.privovio.chipkstockholder.model.util.CacheStrategy
import com.privovio.chipkstockholder.model.vo.CombineThrowable
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.onEach
import java.util.concurrent.TimeUnit

class BaseInformationUseCaseImpl(
    private val stockDetailUseCase: StockDetailUseCase,
    private val dtnoRepository: DtnoRepository,
    private val isLoadingChannel: MutableSharedFlow<Boolean> = MutableSharedFlow(extraBufferCapacity = 64) // a BUFFERED channel's 64
) : BaseInformationUseCase {

    /**
     * All three repository calls get this one instance, so they share the same cache rules.
     */
    private val dtnoCacheStrategy =
        CacheStrategy.OneDay.OnlyToday(18, TimeUnit.HOURS)

    /**
     * The getter builds a new chain on every access, so each collector starts its own upstream
     * collection.
     */
    override val baseInformationFlow: Flow<Result<BaseInformation>> get() {
        // Loading is signalled before each stock change and cleared once its result is emitted
        return stockDetailUseCase.getStockDetailInfoFlow()
            .onEach {
                isLoadingChannel.emit(true)
            }
            .flatMapLatest {
                // flatMapLatest cancels an unfinished lookup when the next stock arrives, so the
                // cancelled one never emits false; the newer stock's result clears the flag.
                getTargetInformationFlow(commKey = it.commKey)
            }
            .onEach {
                isLoadingChannel.emit(false)
            }
    }

    private fun getTargetInformationFlow(commKey: String): Flow<Result<BaseInformation>> =
        flow {
            // The three lookups run one after another, and their Results are inspected only after
            // all three finish.
            val dtno15444974Result =
                dtnoRepository.getDtno15444974StockInformationCache(
                    commKey = commKey,
                    cacheStrategy = dtnoCacheStrategy,
                )
            val dtno15444903Result = dtnoRepository.getDtno15444903StockInformationCache(
                commKey = commKey,
                cacheStrategy = dtnoCacheStrategy
            )
            val stockDividendResult = dtnoRepository.getStockDividendCaches(
                commKey = commKey,
                cacheStrategy = dtnoCacheStrategy,
            )
            // All exceptions are gathered instead of stopping at the first, so the failure carries
            // every lookup that failed.
            val errors = listOf(
                dtno15444974Result.exceptionOrNull(),
                dtno15444903Result.exceptionOrNull(),
                stockDividendResult.exceptionOrNull()
            ).mapNotNull {
                it
            }
            if (errors.isEmpty()) {
                // Only the first element is used; an empty list gives null, so every field read
                // from it becomes null while the result is still a success.
                val dtno15444974 = dtno15444974Result.getOrNull()?.firstOrNull()
                val dtno15444903 = dtno15444903Result.getOrNull()?.firstOrNull()
                val stockDividend = stockDividendResult.getOrNull()?.firstOrNull()
                BaseInformation(
                    commKey = commKey,
                    year = dtno15444974?.year,
                    industryClassification = dtno15444974?.industryClassification,
                    tseOrEtc = dtno15444974?.tseOrEtc,
                    equity = dtno15444974?.equity,
                    netWorth = dtno15444903?.netWorth,
                    eps = dtno15444974?.eps,
                    pDivideERatio = dtno15444974?.pDivideERatio,
                    netWorthRatio = dtno15444974?.netWorthRatio,
                    roe = dtno15444903?.roe,
                    roa = dtno15444903?.roa,
                    yieldRate = dtno15444974?.yieldRate,
                    grossMargin = dtno15444903?.grossMargin,
                    operatingRate = dtno15444903?.operatingRate,
                    netInterestRate = dtno15444903?.netInterestRate,
                    netProfitAccumulationAfterTax = dtno15444903?.netProfitAccumulationAfterTax,
                    operatingIncomeAccumulation = dtno15444903?.operatingIncomeAccumulation,
                    latestDividend = stockDividend?.latestDividend,
                ).let {
                    emit(Result.success(it))
                }
            } else {
                // Any single error discards the successful lookups, and no partial BaseInformation
                // is emitted.
                emit(Result.failure(CombineThrowable(throwables = errors)))
            }
        }

    override val isLoadingFlow: Flow<Boolean> get() {
        // The same instance is returned, and the Flow type keeps emit out of callers' reach.
        return isLoadingChannel
    }
}
