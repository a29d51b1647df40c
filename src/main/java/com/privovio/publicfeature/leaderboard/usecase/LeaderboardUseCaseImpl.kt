/*
 * Turns each ranking list from the leaderboard repository into a live list of display items. For
 * every list it looks up stock properties and index data, emits items with names and index info
 * first, then re-emits them whenever instant ticks arrive for those stocks. Tick emissions are
 * throttled through throttleLatest(250). A newer ranking list cancels the tick stream of the
 * previous one.
 */
package com.privovio.publicfeature.leaderboard.usecase

import com.privovio.publicfeature.extension.throttleLatest
import com.privovio.publicfeature.instanttick.usecase.InstantTickUseCase
import com.privovio.publicfeature.leaderboard.LeaderType
import com.privovio.publicfeature.leaderboard.repository.Dtno47075535Repository
import com.privovio.publicfeature.leaderboard.repository.LeaderboardRepository
import com.privovio.publicfeature.stockproperty.usecase.StockPropertyUseCase
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.transformLatest

class LeaderboardUseCaseImpl(
    private val leaderboardRepository: LeaderboardRepository,
    private val instantTickUseCase: InstantTickUseCase,
    private val stockPropertyUseCase: StockPropertyUseCase,
    private val dtno47075535Repository: Dtno47075535Repository,
) : LeaderboardUseCase {
    override fun invoke(leaderType: LeaderType): Flow<List<LeaderboardItem>> {
        // transformLatest cancels the running tick collection when a new ranking list arrives, so
        // only stocks in the latest list keep updating.
        return leaderboardRepository.getLeaderboard(leaderType)
            .transformLatest { rankings ->
                val stockIds = rankings.map { it.stockId }

                // 股票屬性（名稱）與指數資料
                val stockProperties = stockPropertyUseCase.mapOrDefault(stockIds) { it }.getOrThrow()
                // Either lookup failing makes getOrThrow throw inside the flow, which ends the
                // returned flow with that error.
                val dtno47075535List = dtno47075535Repository.getDtnoData().getOrThrow()

                // 初始 Items：有名稱/指數，但行情為預設值
                val initialItems = rankings.mapIndexed { index, ranking ->
                    val stockId = ranking.stockId
                    // Each ranking searches both lists linearly; with no match, the name falls
                    // back to the stock id and the index fields become empty strings.
                    val property = stockProperties.firstOrNull { it.id == stockId }
                    val dtno = dtno47075535List.firstOrNull { it.commodityId == stockId }
                    val name = property?.name ?: stockId
                    val indexId = dtno?.indexId.orEmpty()
                    val indexName = dtno?.indexName.orEmpty()
                    // Rank follows list position, so the first ranking gets rank 1.
                    LeaderboardItem(
                        rank = index + 1,
                        stockId = stockId,
                        stockName = name,
                        indexId = indexId,
                        indexName = indexName
                    )
                }

                // Tick 更新流：將即時行情合併至初始 Items
                val tickFlow = instantTickUseCase(stockIds)
                    .map { tickMap ->
                        initialItems.map { item ->
                            val tick = tickMap[item.stockId]
                            // Each tick map is applied to initialItems, not to the last emission,
                            // so a stock missing from a later map goes back to its default quote
                            // fields.
                            tick?.let {
                                item.copy(
                                    price = it.closePrice,
                                    priceChanged = it.priceChanged,
                                    priceChangedPercentage = it.priceChangedPercentage,
                                    tickTimeInSeconds = it.timeInSeconds,
                                    limitUp = it.ceilingPrice,
                                    limitDown = it.floorPrice,
                                    totalVolume = it.totalVolume,
                                    totalTransactionAmount = it.totalTransactionAmount
                                )
                            } ?: item
                        }
                    }
                    .throttleLatest(250)
                    .onStart { emit(initialItems) }

                // onStart emits initialItems before any tick arrives, and emitAll suspends until
                // the tick flow ends or a new ranking list cancels it.
                emitAll(tickFlow)
            }
    }
}
