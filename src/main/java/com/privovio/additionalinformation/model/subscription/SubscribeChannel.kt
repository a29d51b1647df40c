package com.privovio.additionalinformation.model.subscription

import com.privovio.additionalinformation.model.remote.ISubscribeChannel

/**
 * The [ISubscribeChannel] and its [subscribeState].
 *
 * @property base
 * @property subscribeState
 */
data class SubscribeChannel(
    val base: ISubscribeChannel,
    val subscribeState: SubscribeState
)
