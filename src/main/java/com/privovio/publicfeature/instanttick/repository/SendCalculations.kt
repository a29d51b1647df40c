/*
 * Fetches calculation records for a list of stock ids once at start and again each time the expiry
 * flow for that record type emits. Each fetched list is pushed into the caller's producer scope.
 */
package com.privovio.publicfeature.instanttick.repository

import com.privovio.domain_additionalinformation.data.storage.CacheStrategy
import com.privovio.domain_additionalinformation.extension.informationKey
import com.privovio.publicfeature.additionalinformation.sporadicstockcalculation.SporadicStockCalculation
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.onStart
import org.json.JSONArray
import java.util.concurrent.TimeUnit

/**
 * 開始抓取該股票試算資料
 */
private suspend fun OddLotInstantTickRepositoryImpl.sendCalculations(
    stockIds: List<String>,
    scope: ProducerScope<List<SporadicStockCalculation>>
) {
    // Emitting Unit on start triggers the first fetch at once, and mapLatest cancels an unfinished
    // fetch when a newer expiry event arrives.
    expiredEventManageUseCase.invoke(SporadicStockCalculation::class)
        .onStart { emit(Unit) }
        .mapLatest {
            val informationKey = SporadicStockCalculation::class.informationKey()
            // The ids are sent as a JSON array string, e.g. ["A","B"].
            val conditions = JSONArray(stockIds).toString()

            // A failed fetch is rethrown by getOrThrow, which ends collection; items of other
            // types are dropped.
            stockCalculationTargetUseCase(
                informationKey,
                keyNamePath,
                conditions,
                emptyList(),
                CacheStrategy.Plus(1, TimeUnit.MINUTES)
            ).getOrThrow().filterIsInstance<SporadicStockCalculation>()
        }
        .collect {
            // trySend does not suspend; a list the channel cannot accept is not delivered.
            scope.trySend(it)
        }
}
