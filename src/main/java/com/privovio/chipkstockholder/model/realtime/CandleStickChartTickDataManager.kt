/*
 * Keeps, per commodity key, the latest list of candlestick ticks and decides whether each incoming
 * batch changes it. Raw real-time data and both history events are parsed with the configuration's
 * parser and sent through mergeLatestData. That method merges old and new ticks per clock minute,
 * keeps the highest serial number in each minute, and stores the list only when it reports a
 * change. onReceiveReference appends one tick built from a StockCalculationTarget, but only for a
 * key that already has a list. The caches are read from the same map, and onDataClear empties it.
 */
package com.privovio.chipkstockholder.model.realtime

import com.privovio.additionalinformation.model.datamanager.Cache
import com.privovio.additionalinformation.model.datamanager.MultipleDataManager
import com.privovio.additionalinformation.model.subscription.SubscriptionConfiguration
import com.privovio.additionalinformation.model.vo.ChannelEvent.Message
import com.privovio.additionalinformation.model.vo.ChannelEvent.Message.Base
import com.privovio.additionalinformation.model.vo.ChannelEvent.Message.Output
import com.privovio.chipkstockholder.model.util.CalendarUtil
import java.util.Calendar
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit

/**
 * CandleStickChartTick的data manager
 */
internal class CandleStickChartTickDataManager(
    private val configuration: SubscriptionConfiguration
) : MultipleDataManager() {

    /**
     * Latest merged tick list per commodity key; each value is replaced as a whole list, and only
     * when a merge or reference reports a change.
     */
    private val latestCandleStickMap: ConcurrentHashMap<String, List<Base>> by lazy {
        ConcurrentHashMap<String, List<Base>>()
    }


    /**
     * One shared calendar that is reused to turn each timestamp into a minute of the day; a tick
     * with a null timeStamp gets whatever time was last set on it.
     */
    private val taiwanCalendar: Calendar by lazy {
        CalendarUtil.getTaiwanTime()
    }


    /**
     * 根據最新的K棒資訊來判斷資料異不異動
     *
     * @param newData 最新的K棒
     * @return Pair<異不異動,傳回就算資料沒有異動也會interface的Message>
     */
    private fun mergeLatestData(newData: List<Base>): Pair<Boolean, Message> {
        // An empty batch is reported as unchanged, with an empty output, and the stored list is
        // left untouched.
        if (newData.isEmpty()) {
            return false to Message.Output(
                configuration.kClass,
                emptyList()
            )
        }
        // The key comes from the first tick only; every element must be a CandleStickChartTick, or
        // the cast throws.
        val commKey = (newData.first() as CandleStickChartTick).commKey
        val currentCandleStickChartTicks: List<Base> =
            latestCandleStickMap[commKey] ?: emptyList()

        // If a list is stored, the batch is merged into it; if none is stored, the ?: branch
        // stores the batch as it is and reports a change.
        return currentCandleStickChartTicks.lastOrNull()?.let { lastCandleStick ->
            val newCandleSticks = if (newData.isEmpty()) {
                false to currentCandleStickChartTicks
            } else if (currentCandleStickChartTicks.isEmpty()) {
                true to newData
            } else {
                /*
                  需要判斷資料異不異動
                  先全部列表，先分成chartTimeMinute，其中如果chartTimeMinute裡面的存在多筆，需要用后SerialNumber比較大的資料
                  最后确定資料是否有異動
                 */
                val oldCandleSticks = currentCandleStickChartTicks.asSequence()
                val newCandleSticks = newData.asSequence()

                /***
                 * chartTimeMinute 用時間區分成一個個的時間軸，ex:00:30 00:31
                 */
                val groupMap = (oldCandleSticks + newCandleSticks)
                    .groupBy { candleStick ->
                        (candleStick as CandleStickChartTick).timeStamp?.let {
                            taiwanCalendar.timeInMillis = it
                        }
                        // The key is minutes since midnight, e.g. 09:05 gives 9*60+5 = 545. The
                        // date is ignored, so the same clock minute on different days shares a
                        // group. Groups keep first-appearance order, with old ticks first.
                        TimeUnit.HOURS.toMinutes(taiwanCalendar[Calendar.HOUR_OF_DAY].toLong()) +
                                taiwanCalendar[Calendar.MINUTE]
                    }

                var isNeedToCalculationData: Boolean = false

                val dealDataList = mutableListOf<Base>()
                groupMap.forEach { entry ->

                    val size = entry.value.size
                    val dealData =
                        // 只有一筆直接傳回
                        if (size == 1) {
                            entry.value.first()
                        } else if (size > 1) {
                            /**
                             * ex: 有兩筆相同時間的資料
                             * 所以這邊是要選SerialNumber比較大的
                             */
                            val fixCandleStick = entry.value.filter { candleStick ->
                                (candleStick as CandleStickChartTick).serialNumber != null
                            }.maxByOrNull { candleStick ->
                                (candleStick as CandleStickChartTick).serialNumber!!
                            }

                            // Any minute holding two or more ticks counts as a change, even when
                            // the kept tick is the one already stored.
                            isNeedToCalculationData = true // 需要確定資料異不異動

                            // If no tick in the group has a serial number, this is null and that
                            // minute is dropped from the result.
                            fixCandleStick
                        } else null

                    dealData?.let { nonNullData ->
                        dealDataList.add(nonNullData)
                    }
                }

                // Example: stored [09:00 #1, 09:01 #2] and new [09:01 #3] give groups 540 and 541;
                // group 541 keeps #3 and sets the flag, so [09:00 #1, 09:01 #3] is stored. A new
                // [09:02 #4] instead grows the list from 2 to 3 entries.
                if (dealDataList.size > currentCandleStickChartTicks.size || isNeedToCalculationData) {
                    true to dealDataList
                } else {
                    false to currentCandleStickChartTicks
                }

            }

            val changed = newCandleSticks.first
            val candleSticks = newCandleSticks.second

            // 判斷有沒有異動
            if (changed) {
                // 異動
                latestCandleStickMap[commKey] = candleSticks
            }

            // The output carries the merged list when changed, or the stored list when not.
            changed to Output(configuration.kClass, candleSticks)
        }
            ?: let {
                // lastCandleStickChartTicks是空的，一定是異動的
                latestCandleStickMap[commKey] = newData

                true to Output(configuration.kClass, newData)
            }
    }

    override fun checkLatestData(event: Message.RealTime): Pair<Boolean, Message> {
        return when (event) {
            is Message.RealTime.RawData -> {
                mergeLatestData(
                    event.dataCollection.map {
                        configuration.parser.parse(it)
                    }
                )
            }

            is Message.RealTime.CleanData,
            is Message.RealTime.CleanSign -> {
                // Clean events pass through as changed and never touch the stored lists.
                true to event
            }
        }
    }

    override fun checkLatestData(event: Message.History.Addition): Pair<Boolean, Message> {
        return mergeLatestData(event.dataCollection.map { configuration.parser.parse(it) })
    }

    override fun checkLatestData(event: Message.History.RealTime): Pair<Boolean, Message> {
        return mergeLatestData(event.dataCollection.map { configuration.parser.parse(it) })
    }

    override fun getAllCache(): List<Cache> {
        // Gives one Cache.Multiple per commodity key.
        return latestCandleStickMap.values.map { caches -> Cache.Multiple(caches) }
    }

    override fun getLatestCache(target: String): Cache {
        // Returns Cache.None for a key that was never stored, or for any key after onDataClear.
        return latestCandleStickMap[target]?.let {
            Cache.Multiple(it)
        } ?: Cache.None
    }

    override fun onDataClear() {
        latestCandleStickMap.clear()
    }

    override fun onReceiveReference(event: Base): Pair<Boolean, Message> {
        // Anything other than a StockCalculationTarget is returned as it is and reported as no
        // change.
        if (event !is StockCalculationTarget) {
            return false to event
        }
        // A tick is added only when a list already exists for the key; the early returns inside
        // the lambda return from onReceiveReference itself.
        return latestCandleStickMap[event.commKey]?.let { list ->
            val first = list.firstOrNull() as? CandleStickChartTick ?: return false to event
            if (event.commKey != first.commKey) {
                return false to event
            }
            val serialNumber = event.serialNumber
            val dealPrice = event.dealPrice
            val dealTime = event.dealTime
            val dealAmount = event.dealAmount
            val totalAmount = event.totalAmount
            val highestPrice = event.highestPrice
            val lowestPrice = event.lowestPrice

            // 最新的能用StockCalculationTarget
            val currentCandleStick = CandleStickChartTick(
                event.commKey,
                dealAmount,
                dealPrice,
                totalAmount,
                dealTime,
                serialNumber,
                highestPrice,
                lowestPrice
            )

            // The new tick is appended without per-minute deduplication. Order follows the
            // elements' Comparable.
            val fixList = (list + currentCandleStick).sorted()
            // The stored list becomes the sorted one, while the output carries only the new tick.
            latestCandleStickMap[event.commKey] = fixList
            true to Output(configuration.kClass, listOf(currentCandleStick))
        } ?: kotlin.run {
            false to event
        }
    }
}
