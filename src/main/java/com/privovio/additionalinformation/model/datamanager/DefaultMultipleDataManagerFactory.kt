/*
 * Ignores the configuration and returns a new NonCacheMultipleDataManager on every call. It
 * declares Any as its only supported class.
 */
package com.privovio.additionalinformation.model.datamanager

import com.privovio.additionalinformation.model.subscription.SubscriptionConfiguration
import kotlin.reflect.KClass

class DefaultMultipleDataManagerFactory : MultipleDataManager.Factory {
    override fun getManager(configuration: SubscriptionConfiguration): MultipleDataManager {
        return NonCacheMultipleDataManager()
    }

    override fun supportKClass(): List<KClass<out Any>> {
        return listOf(Any::class)
    }
}
