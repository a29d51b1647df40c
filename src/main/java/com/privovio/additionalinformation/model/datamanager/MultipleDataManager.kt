/*
 * Base class for data managers that keep several messages per target. isLatestData routes each
 * message by its runtime type. Real-time, history real-time and history addition messages each go
 * to their own checkLatestData overload. Other Base messages go to onReceiveReference, and
 * anything else passes through marked as latest. Subclasses supply the checks and the cache.
 * Factory pairs a list of supported classes with a manager built from a configuration.
 */
package com.privovio.additionalinformation.model.datamanager

import com.privovio.additionalinformation.model.remote.IHistoryParam
import com.privovio.additionalinformation.model.subscription.SubscriptionConfiguration
import com.privovio.additionalinformation.model.vo.ChannelEvent
import kotlin.Pair
import kotlin.reflect.KClass

/**
 * Data manager for operations whose responses must be multiple.
 */
abstract class MultipleDataManager : BaseDataManager {
    @Deprecated(
        "must replace to use getLatestCache",
        ReplaceWith("getLatestCache")
    )
    fun getLatestData(
        typeName: String,
        param: IHistoryParam
    ): List<ChannelEvent.Message.Base> {
        // Only a Multiple cache yields data: Single and None both give an empty list, and typeName
        // is not used.
        return when (val latestCache = getLatestCache(param.target)) {
            is Cache.Multiple -> {
                latestCache.bases
            }
            else -> {
                emptyList()
            }
        }
    }

    override fun isLatestData(event: ChannelEvent.Message): Pair<Boolean, ChannelEvent.Message> {
        // The specific types are tested before Base, so a message matching both goes to its
        // checkLatestData overload.
        return when (event) {
            is ChannelEvent.Message.RealTime -> {
                checkLatestData(event)
            }
            is ChannelEvent.Message.History.RealTime -> {
                checkLatestData(event)
            }
            is ChannelEvent.Message.History.Addition -> {
                checkLatestData(event)
            }
            is ChannelEvent.Message.Base -> {
                onReceiveReference(event)
            }
            else -> {
                true to event
            }
        }
    }

    abstract fun checkLatestData(
        event: ChannelEvent.Message.History.Addition
    ): Pair<Boolean, ChannelEvent.Message>

    abstract fun checkLatestData(
        event: ChannelEvent.Message.History.RealTime
    ): Pair<Boolean, ChannelEvent.Message>

    abstract fun checkLatestData(
        event: ChannelEvent.Message.RealTime
    ): Pair<Boolean, ChannelEvent.Message>

    abstract fun onReceiveReference(event: ChannelEvent.Message.Base): Pair<Boolean, ChannelEvent.Message>

    interface Factory {
        fun supportKClass(): List<KClass<out Any>>

        fun getManager(configuration: SubscriptionConfiguration): MultipleDataManager
    }
}
