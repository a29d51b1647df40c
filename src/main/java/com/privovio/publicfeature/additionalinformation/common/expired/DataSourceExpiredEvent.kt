/*
 * Sealed events: three Invoke cases each holding a KClass, plus the singleton Empty.
 */
package com.privovio.publicfeature.additionalinformation.common.expired

import kotlin.reflect.KClass

sealed class DataSourceExpiredEvent {
    /**
     * Open value lets each data subclass override it, so its equality uses that value.
     */
    sealed class Invoke(open val value: KClass<*>): DataSourceExpiredEvent() {
        data class OnExpire(override val value: KClass<*>): Invoke(value)
        data class OnOpen(override val value: KClass<*>): Invoke(value)
        data class OnLiquidate(override val value: KClass<*>): Invoke(value)
    }
    object Empty: DataSourceExpiredEvent()
}
