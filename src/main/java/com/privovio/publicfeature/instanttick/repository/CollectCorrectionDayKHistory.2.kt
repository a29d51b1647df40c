package com.privovio.publicfeature.instanttick.repository

import com.privovio.domain_additionalinformation.extension.informationKey
import com.privovio.publicfeature.additionalinformation.internationalindexcorrectiondayk.InternationalIndexCorrectionDayK
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.onStart
import org.json.JSONArray

/**
 * A helper function to do following:
 *
 * 1. Observe when corrections expire. (via [InternationalIndexCorrectionDayK] events.)
 * 2. Map each event to the latest correction dayK request.
 * 3. Collect the data.
 */
internal suspend inline fun ProducerScope<List<InternationalIndexCorrectionDayK>>.collectCorrectionDayKHistory(
    impl: InternationalIndexInstantTickRepositoryImpl,
    stockIds: List<String>
) {
    // The onStart emission triggers the first fetch right away, without waiting for an expiry
    // event.
    impl.expiredEventManageUseCase(
        InternationalIndexCorrectionDayK::class
    )
        .onStart { emit(Unit) }
        .mapLatest {
            // mapLatest cancels an in-flight request when a newer expiry arrives. A failed result
            // throws here and ends the collection.
            impl.stockCorrectionDayKTargetUseCase.invoke(
                InternationalIndexCorrectionDayK::class.informationKey(),
                impl.keyNamePath,
                JSONArray(stockIds).toString(),
                emptyList(),
                impl.stockCorrectionDayKStrategy
            ).getOrThrow().filterIsInstance<InternationalIndexCorrectionDayK>()
        }
        .collect {
            // trySend never suspends. If the channel cannot take the list, it is dropped.
            trySend(it)
        }
}
