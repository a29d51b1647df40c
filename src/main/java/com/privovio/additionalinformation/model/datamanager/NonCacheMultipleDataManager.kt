/*
 * Every override reports nothing new and keeps nothing. The three checkLatestData overloads and
 * onReceiveReference return false paired with Output.DEFAULT. Cache lookups give Cache.None or an
 * empty list, and clearing has no state to reset.
 */
package com.privovio.additionalinformation.model.datamanager

import com.privovio.additionalinformation.model.vo.ChannelEvent

/**
 * 改變原本資料的 class type 且內部資料無須進行快取
 */
class NonCacheMultipleDataManager : MultipleDataManager() {

    /**
     * The Boolean is always false here, so the paired message is the shared default output and is
     * never built from the event.
     */
    override fun checkLatestData(event: ChannelEvent.Message.RealTime): Pair<Boolean, ChannelEvent.Message> {
        return false to ChannelEvent.Message.Output.DEFAULT
    }

    override fun checkLatestData(event: ChannelEvent.Message.History.RealTime): Pair<Boolean, ChannelEvent.Message> {
        return false to ChannelEvent.Message.Output.DEFAULT
    }

    override fun checkLatestData(event: ChannelEvent.Message.History.Addition): Pair<Boolean, ChannelEvent.Message> {
        return false to ChannelEvent.Message.Output.DEFAULT
    }

    override fun getLatestCache(target: String): Cache {
        return Cache.None
    }

    override fun getAllCache(): List<Cache> {
        return emptyList()
    }

    override fun onReceiveReference(event: ChannelEvent.Message.Base): Pair<Boolean, ChannelEvent.Message> {
        return false to ChannelEvent.Message.Output.DEFAULT
    }

    override fun onDataClear() {
        // do nothing
    }
}
