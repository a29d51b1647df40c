package com.privovio.publicfeature.additionalinformation.common.expired

import kotlin.reflect.KClass

/**
 * Called only while the expired-event flow is being shared, before the OnExpire event is emitted.
 */
fun interface OnTypeInvalidListener {

    /**
     *
     * @param kClass 通知哪類 DataSource 已經 Invalid 了
     */
    suspend fun onInvalid(kClass: KClass<*>)
}
