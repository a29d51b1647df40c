package com.privovio.domain_additionalinformation.model

import com.privovio.domain_additionalinformation.data.MarketDataCacheValidTime
import kotlin.reflect.KClass

/**
 * 當某個快取的快取時間已被判定為過期，則發送通知給訂閱者。
 */
@Deprecated("Deprecate at 5.1.0")
interface TypeInvalidListener {

    /**
     * 快取已過期監聽器。
     *
     * @param marketDataCacheValidTime 該筆快取的有效時間。
     * @param invalidTypeKClass class type.
     */
    suspend fun invalid(marketDataCacheValidTime: MarketDataCacheValidTime, invalidTypeKClass: KClass<*>)
}
