package com.privovio.additionalinformation.model.subscription

import com.privovio.additionalinformation.model.vo.ChannelEvent

/**
 * Receives channel message data.
 *
 */
interface ReferenceReceiver {
    /**
     * Receive the [data].
     *
     * @param data The multiple reference data.
     */
    fun onReceiveData(data: List<ChannelEvent.Message.Base>)
}
