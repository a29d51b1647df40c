/*
 * Starts a background cache merge for correction day-K lists without suspending the caller.
 */
package com.privovio.publicfeature.instanttick.repository

import com.privovio.publicfeature.additionalinformation.internationalfuturescorrectiondayk.InternationalFuturesCorrectionDayK

import kotlinx.coroutines.launch

/**
 * 如果接收到的下修歷史日K清單不為空，就交給 updateCachedCorrectionDayK() 處理。
 */
internal fun InternationalFuturesInstantTickRepositoryImpl.launchCachedCorrectionDayKUpdate(
    stockCorrectionDayK: List<InternationalFuturesCorrectionDayK>
) {
    // For an empty list, no coroutine is launched and the cache is left as it is.
    if (stockCorrectionDayK.isNotEmpty()) {
        computeScope.launch { updateCachedCorrectionDayK(stockCorrectionDayK) }
    }
}
