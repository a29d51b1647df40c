/*
 * Cache lookup result: one base message, a list of them, or nothing.
 */
package com.privovio.additionalinformation.model.datamanager

import com.privovio.additionalinformation.model.vo.ChannelEvent

sealed class Cache {
    data class Single(val base: ChannelEvent.Message.Base) : Cache()

    data class Multiple(val bases: List<ChannelEvent.Message.Base>) : Cache()

    object None : Cache()
}
