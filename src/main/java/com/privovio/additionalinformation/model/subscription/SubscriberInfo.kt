package com.privovio.additionalinformation.model.subscription

import com.privovio.additionalinformation.model.remote.ISubscribeChannel
import kotlin.reflect.KClass

/**
 * The subscriber information.
 *
 * @property kClass The KClass of this subscriber.
 * @property base
 * @property value The specific subscribe value.
 */
data class SubscriberInfo(
    val kClass: KClass<*>,
    val base: ISubscribeChannel,
    val value: String
)
