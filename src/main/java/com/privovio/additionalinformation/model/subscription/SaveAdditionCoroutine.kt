/*
 * Saves one fetched history list for an addition. The local strategy record with the computed
 * expiry is written first, then the list itself goes into the addition cache under the same suffix
 * and version.
 */
package com.privovio.additionalinformation.model.subscription

import com.privovio.additionalinformation.model.remote.IHistoryParam
import kotlinx.coroutines.CoroutineScope

/**
 * 儲存歷史資料到 db
 *
 * @param T 歷史資料的型別
 * @param list 歷史資料
 * @param param 歷史資料的 param
 */
suspend fun <T> CoroutineScope.saveAdditionCoroutine(
    list: List<T>,
    handler: MultipleCacheHandler,
    additional: SubscriptionConfiguration.Additional,
    param: IHistoryParam
) {
    val expiredTime = handler.calculateExpiredTime(additional)
    // The expiry is computed before this check, but an empty list writes nothing to either store.
    if (list.isEmpty()) return
    val suffix = handler.getSuffix(additional, param)

    val saveToLocalStrategy2 = suspend {
        handler.saveToLocalStrategy(
            expiredTime = expiredTime,
            identification = suffix,
            clazz = additional.kClass,
            version = additional.version
        )
    }

    val saveToAdditionLocalCacheSuspend = suspend {
        handler.saveToAdditionCache(
            valueList = list,
            identification = suffix,
            clazz = additional.kClass,
            expiredTime = expiredTime.timeInMillis,
            version = additional.version
        )
    }

    // The two saves run one after the other on the caller's context.
    saveToLocalStrategy2()
    saveToAdditionLocalCacheSuspend()
}
