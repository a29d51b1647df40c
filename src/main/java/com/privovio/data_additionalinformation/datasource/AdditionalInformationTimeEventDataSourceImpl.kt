/*
 * Implements the time-event data source by passing every call unchanged to the injected
 * TimeEventManager and returning its Result as is. All subscription bookkeeping and valid-time
 * lookup therefore live in that manager.
 */
package com.privovio.data_additionalinformation.datasource

import com.privovio.data_additionalinformation.model.timeevent.TimeEventManager
import com.privovio.domain_additionalinformation.data.CommodityValidTime
import com.privovio.domain_additionalinformation.data.InformationKey
import com.privovio.domain_additionalinformation.model.TimeEventListener

class AdditionalInformationTimeEventDataSourceImpl(
    private val timeEventManager: TimeEventManager
) : AdditionalInformationTimeEventDataSource {

    override suspend fun subscribe(
        listener: TimeEventListener
    ): Result<Unit> {
        return timeEventManager.subscribe(listener = listener)
    }

    /**
     * Narrows the subscription to one key and its target strings. The arguments are passed by
     * position, so their order must match the manager's parameter order.
     */
    override suspend fun subscribe(
        listener: TimeEventListener,
        key: InformationKey,
        targets: List<String>
    ): Result<Unit> {
        return timeEventManager.subscribe(
            listener,
            key,
            targets
        )
    }

    override suspend fun unsubscribe(
        listener: TimeEventListener
    ): Result<Unit> {
        return timeEventManager.unsubscribe(listener = listener)
    }

    override suspend fun unsubscribe(
        listener: TimeEventListener,
        key: InformationKey,
        targets: List<String>
    ): Result<Unit> {
        return timeEventManager.unsubscribe(
            listener,
            key,
            targets
        )
    }

    /**
     * Failures reach the caller only through the returned Result; nothing here catches or rethrows
     * them.
     */
    override suspend fun getCommodityValidTime(
        key: InformationKey,
        target: String
    ): Result<CommodityValidTime> {
        return timeEventManager.getCommodityValidTime(key, target)
    }
}
