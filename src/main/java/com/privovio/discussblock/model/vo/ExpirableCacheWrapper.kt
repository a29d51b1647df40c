package com.privovio.discussblock.model.vo

import java.util.Calendar

/**
 * 含過期時間的cache
 *
 * @param _data cache
 * @param expireTime 過期時間
 *
 */
data class ExpirableCacheWrapper<T : Any>(
    private val _data: T,
    private val expireTime: Long
) {

    /**
     * 取得cache
     */
    val data: T?
        get() {
            // expireTime is epoch milliseconds. Data remains readable up to and including that
            // instant, and becomes null only after it.
            val expire = Calendar.getInstance()
            // 設定過期時間
            expire.timeInMillis = expireTime
            // 看現在是不是比較晚過期時間
            return if (Calendar.getInstance().after(expire)) {
                null
            } else {
                _data
            }
        }
}
