/*
 * Declares a deprecated contract for cache expiry: callers register TypeInvalidListener instances,
 * call start to begin periodic expiry checks and stop to end them, and can read the valid time
 * held for one KClass.
 */
package com.privovio.domain_additionalinformation.repository

import com.privovio.domain_additionalinformation.data.MarketDataCacheValidTime
import com.privovio.domain_additionalinformation.model.TypeInvalidListener
import kotlin.reflect.KClass

/**
 * 快取時間控制器，周期檢查各類型的有效時間是否已經過期，在已過期的狀況下會通知快取已過期。
 */
@Deprecated("Deprecate at 5.1.0")
interface AdditionalInformationCacheValidRepository {

    fun addListener(listener: TypeInvalidListener)

    fun removeListener(listener: TypeInvalidListener)

    /**
     * 開啟此repo所有相關功能，開啟後會觸發週期性 api 剔除過期快取資料。
     */
    fun start()

    /**
     * 停用此repo所有相關功能，停用後會解除所有 listener 監聽以及清除所有相關計算資料。
     */
    fun stop()

    /**
     * Suspending, so callers must be inside a coroutine; lookups are keyed by KClass rather than
     * by InformationKey.
     */
    suspend fun getCacheMarketDataCacheValidTime(targetKClass: KClass<*>): MarketDataCacheValidTime
}
