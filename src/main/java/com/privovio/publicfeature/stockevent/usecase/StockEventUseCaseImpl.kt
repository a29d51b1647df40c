/*
 * Turns the repository's upcoming-event data into a per-stock map of use case events. getData asks
 * the repository once. Inside mapCatching it converts each stock's events, drops those past the
 * day limit and orders the rest by a fixed type priority. An exception thrown during this
 * conversion becomes a failed Result, and a repository failure passes through unchanged.
 */
package com.privovio.publicfeature.stockevent.usecase

import com.privovio.publicfeature.stockevent.repository.StockEventRepository

internal class StockEventUseCaseImpl(
    private val eventRemindRepository: StockEventRepository,
) : StockEventUseCase {
    override suspend fun getData(
        maxUpcomingDays: Int,
    ): Result<Map<String, List<UseCaseStockEvent>>> {
        return eventRemindRepository
            .getData()
            .mapCatching { eventMap ->
                val map: MutableMap<String, List<UseCaseStockEvent>> = LinkedHashMap()
                eventMap.forEach { repositoryUpcomingEvent ->
                    val useCaseStockEvents = repositoryUpcomingEvent
                        .events
                        .map { repositoryEvent ->
                            repositoryEvent.toUseCaseEvent()
                        }
                        .filter { it.remaining <= maxUpcomingDays }
                        .sortedBy { event ->
                            when (event) {
                                is UseCaseStockEvent.Disposition -> 1
                                is UseCaseStockEvent.TransferRegistration -> 2
                                is UseCaseStockEvent.NewShareIssuance -> 3
                                is UseCaseStockEvent.ExcludeDividend -> 4
                                is UseCaseStockEvent.ExcludeRight -> 5
                                is UseCaseStockEvent.FinancialStatement -> 6
                                is UseCaseStockEvent.MonthlyRevenue -> 7
                                is UseCaseStockEvent.ShareholdersMeeting -> 8
                                is UseCaseStockEvent.InvestorConference -> 9
                            }
                        }

                    // A stock whose events were all filtered out still gets an entry with an empty
                    // list, and a repeated stockId overwrites the earlier entry.
                    map[repositoryUpcomingEvent.stockId] = useCaseStockEvents
                }
                return@mapCatching map
            }
    }
}
