/*
 * Turns each expiry signal for international futures calculations, plus one initial signal, into a
 * fresh fetch of calculations for the given stock ids. Each fetched list is pushed into the
 * producer's channel. Because the fetch runs inside mapLatest, a new signal cancels a fetch that
 * is still running.
 */
package com.privovio.publicfeature.instanttick.repository

import com.privovio.domain_additionalinformation.data.storage.CacheStrategy
import com.privovio.domain_additionalinformation.extension.informationKey
import com.privovio.publicfeature.additionalinformation.internationalfuturescalculation.InternationalFuturesCalculation
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.onStart
import org.json.JSONArray

/**
 * The stock ids are sent as JSON array text, and repository.stockCalculationStrategy must be a
 * CacheStrategy or the cast throws.
 */
@OptIn(ExperimentalCoroutinesApi::class)
internal suspend fun ProducerScope<List<InternationalFuturesCalculation>>.collectCalculations(
    repository: InternationalFuturesInstantTickRepositoryImpl,
    stockIds: List<String>
) {
    repository.expiredEventManageUseCase.invoke(InternationalFuturesCalculation::class)
        .onStart { emitUnitOnStart() }
        .mapLatest {
            // A failed fetch throws from getOrThrow, which ends the collection and this function
            // with that exception.
            repository.stockCalculationTargetUseCase.invoke(
                InternationalFuturesCalculation::class.informationKey(),
                repository.keyNamePath,
                JSONArray(stockIds).toString(),
                emptyList(),
                (repository.stockCalculationStrategy as CacheStrategy)
            ).getOrThrow().filterIsInstance<InternationalFuturesCalculation>()
        }.collect {
            // trySend does not suspend, so this collector never waits on the channel.
            trySend(it)
        }
}
