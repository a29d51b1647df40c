package com.privovio.publicfeature.instanttick.repository

import com.privovio.publicfeature.additionalinformation.internationalfuturescorrectiondayk.InternationalFuturesCorrectionDayK

import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.onStart

/**
 * 訂閱下修歷史日K資訊
 */
internal suspend fun ProducerScope<List<InternationalFuturesCorrectionDayK>>.collectCorrectionDayKHistory(
    impl: InternationalFuturesInstantTickRepositoryImpl,
    stockIds: List<String>
) {
    // Each expiry event triggers a refetch. mapLatest cancels a fetch still running when a newer
    // event arrives. A failed fetch throws and ends collection.
    impl.expiredEventManageUseCase.invoke(InternationalFuturesCorrectionDayK::class)
        // 開始時先觸發一次查詢
        .onStart { emit(Unit) }
        .mapLatest { impl.fetchCorrectionDayKHistory(stockIds) }
        .collect(SendCorrectionDayKHistory(this))
}
