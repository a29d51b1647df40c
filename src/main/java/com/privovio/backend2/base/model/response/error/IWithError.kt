package com.privovio.backend2.base.model.response.error

/**
 * A response parsed together with [CMoneyError], turned into its plain form once no error is found.
 */
interface IWithError<T> {
    fun toRealResponse(): T
}
