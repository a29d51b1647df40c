/*
 * Cache contract: look up by target, list all entries, test a message for freshness returning a
 * flag with the message, and clear.
 */
package com.privovio.additionalinformation.model.datamanager

import com.privovio.additionalinformation.model.vo.ChannelEvent
import kotlin.Pair

interface BaseDataManager {
    fun getLatestCache(target: String): Cache

    fun getAllCache(): List<Cache>

    fun isLatestData(event: ChannelEvent.Message): Pair<Boolean, ChannelEvent.Message>

    fun onDataClear()
}
