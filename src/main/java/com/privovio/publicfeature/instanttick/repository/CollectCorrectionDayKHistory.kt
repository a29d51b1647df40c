/*
 * Two overloads keep a producer supplied with correction day-K lists, one for futures and one for
 * index items. Each starts from the expiry-event flow for its type and adds one signal on start,
 * so a query runs at once. It queries again on each signal and passes every result to the
 * producer's channel with trySend.
 */
package com.privovio.publicfeature.instanttick.repository

import com.privovio.domain_additionalinformation.extension.informationKey
import com.privovio.publicfeature.additionalinformation.internationalfuturescorrectiondayk.InternationalFuturesCorrectionDayK
import com.privovio.publicfeature.additionalinformation.internationalindexcorrectiondayk.InternationalIndexCorrectionDayK
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.onStart
import org.json.JSONArray

/**
 * 訂閱下修歷史日K資訊
 */
internal suspend fun ProducerScope<List<InternationalFuturesCorrectionDayK>>.collectCorrectionDayKHistory(
    impl: InternationalFuturesInstantTickRepositoryImpl,
    stockIds: List<String>
) {
    // mapLatest cancels a running query when a newer expiry event arrives, so only the latest
    // result is sent.
    impl.expiredEventManageUseCase.invoke(InternationalFuturesCorrectionDayK::class)
        // 開始時先觸發一次查詢
        .onStart { emit(Unit) }
        .mapLatest { impl.fetchCorrectionDayKHistory(stockIds) }
        .collect(SendCorrectionDayKHistory(this))
}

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
    impl.expiredEventManageUseCase(
        InternationalIndexCorrectionDayK::class
    )
        .onStart { emit(Unit) }
        .mapLatest {
            // getOrThrow rethrows a failed query, and the error propagates out of collect.
            impl.stockCorrectionDayKTargetUseCase.invoke(
                InternationalIndexCorrectionDayK::class.informationKey(),
                impl.keyNamePath,
                JSONArray(stockIds).toString(),
                emptyList(),
                impl.stockCorrectionDayKStrategy
            ).getOrThrow().filterIsInstance<InternationalIndexCorrectionDayK>()
        }
        .collect {
            // trySend does not suspend; its result is ignored here.
            trySend(it)
        }
}
