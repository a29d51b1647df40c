package com.privovio.publicfeature.cache

/**
 * 可過期 cache 的 wrapper
 *
 * @property _data 要cache的資料
 * @property expireTime 過期時間
 * @property dataIfNotExpire 當前時間沒有過期，return [data]，否則 return null
 * @property data 原封不動的資料
 * @property isExpire 是否已經過期
 */
data class ExpirableCacheWrapper<T: Any>(private val _data: T, private val expireTime: Long) {

    val dataIfNotExpire: T?
        get() = if (isExpire) {
            null
        }
        else {
            data
        }

    val data: T
        get() = _data

    /**
     * Strictly greater, so the entry is still valid at exactly expireTime. This uses wall-clock
     * time, so device clock changes shift expiry.
     */
    val isExpire: Boolean
        get() = System.currentTimeMillis() > expireTime
}
