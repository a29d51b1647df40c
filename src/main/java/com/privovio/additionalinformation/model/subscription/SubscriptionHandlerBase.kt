package com.privovio.additionalinformation.model.subscription

import com.privovio.additionalinformation.model.remote.IHistoryParam
import com.privovio.additionalinformation.model.vo.ChannelEvent
import io.reactivex.Flowable
import kotlin.reflect.KClass

/**
 * Subscription handler interface.
 *
 */
interface SubscriptionHandlerBase {
    /**
     * Called when the channel is closed.
     */
    fun onReceiveClose() {}

    /**
     * When receive a subscribe message use this.
     *
     * @param needKClass The [KClass] which need the subscribe value.
     * @param sourceKClass The [KClass] reference the subscribe value.
     * @param subscription The channel subscription event.
     */
    fun onReceiveSubscribe(
        needKClass: KClass<*>,
        sourceKClass: KClass<*>,
        subscription: ChannelEvent.Subscription.Subscribe.Success
    ) {
    }

    /**
     * When receive a unSubscribe message use this.
     *
     * @param needKClass The [KClass] which need the unSubscribe value.
     * @param sourceKClass The [KClass] reference the unSubscribe value.
     * @param unSubscription The channel unSubscription event.
     */
    fun onReceiveUnsubscribe(
        needKClass: KClass<*>,
        sourceKClass: KClass<*>,
        unSubscription: ChannelEvent.Subscription.Unsubscribe.Success
    ) {
    }

    /**
     * Return output data form a websocket channel.
     *
     * @return Flowable<ChannelEvent>
     */
    fun getOutputFlow(): Flowable<ChannelEvent>

    /**
     * Create input of a data form a websocket channel.
     *
     * @param klass
     * @param params
     * @return Flowable<ChannelEvent>
     */
    fun getChannel(
        klass: Array<KClass<*>>,
        params: Array<Array<IHistoryParam>>
    ): Flowable<ChannelEvent>
}
