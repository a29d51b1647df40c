/*
 * Keeps the newest parsed message for each target in a concurrent map and uses it to filter
 * incoming rows. isLatestData sends raw real-time data and history events through parseLatestData,
 * which updates the map as it filters. getLatestCache and getAllCache read that map, and
 * onDataClear empties it so the next row for any target counts as new.
 */
package com.privovio.additionalinformation.model.datamanager

import com.privovio.additionalinformation.model.vo.ChannelEvent
import java.util.concurrent.ConcurrentHashMap

/**
 * 提供簡單快取功能，無進行其他高階資料排序，唯一長度的資料處理器
 *
 * 會將最新型別的資料快取起來
 */
class SimpleDataManager(
    private val targetFinder: IGetTarget,
    private val parser: IDataParser
) : BaseDataManager {

    // 紀錄每個 channel 最後一次的資料
    private val _latestDataMap = ConcurrentHashMap<String, ChannelEvent.Message.Base>()

    /**
     * 解析 rawData，並回傳敝開後的最新資料
     */
    private fun parseLatestData(dataCollection: List<List<String>>): List<ChannelEvent.Message.Base> {
        // 透過解析器解析全部的資料
        val parsedBases = dataCollection.map {
            // Every row is parsed before any comparison, so a parser failure stops the batch
            // before the map changes.
            parser.parse(it)
        }
        // 取最新的資料
        return parsedBases.mapNotNull {
            // 判斷每次的資料是否為最新
            val target = targetFinder.getTarget(it)
            // The target key comes from targetFinder, so rows for different targets never filter
            // each other out.
            val lastSign = _latestDataMap[target]
            // 紀錄沒有的頻道，或比快取更新的資料
            val needUpdate = lastSign == null || it.compareTo(lastSign) > 0
            if (needUpdate) {
                // The map is written inside the loop. A second row for the same target in one
                // batch is therefore compared against the first row, not against the older cache.
                _latestDataMap[target] = it
                it
            } else {
                null
            }
        }
    }

    override fun getLatestCache(target: String): Cache {
        return when (val data = _latestDataMap[target]) {
            null -> {
                Cache.None
            }
            else -> {
                Cache.Single(data)
            }
        }
    }

    override fun getAllCache(): List<Cache> {
        // Each target gives one Single entry, and the order follows the map's iteration order.
        return _latestDataMap.map {
            Cache.Single(it.value)
        }
    }

    override fun isLatestData(event: ChannelEvent.Message): Pair<Boolean, ChannelEvent.Message> {
        return when (event) {
            is ChannelEvent.Message.RealTime -> {
                when (event) {
                    is ChannelEvent.Message.RealTime.CleanData -> {
                        true to event
                    }
                    is ChannelEvent.Message.RealTime.CleanSign -> {
                        true to event
                    }
                    is ChannelEvent.Message.RealTime.RawData -> {
                        val outputMessages = parseLatestData(event.dataCollection)
                        if (outputMessages.isNotEmpty()) {
                            // The Output class comes from the first kept message's runtime class,
                            // not from the event.
                            true to ChannelEvent.Message.Output(
                                outputMessages.first()::class,
                                collection = outputMessages
                            )
                        } else {
                            // When no row is newer, the result is false with the Base class and an
                            // empty list.
                            false to ChannelEvent.Message.Output(
                                ChannelEvent.Message.Base::class,
                                collection = emptyList()
                            )
                        }
                    }
                }
            }
            is ChannelEvent.Message.History.RealTime -> {
                val outputMessages = parseLatestData(event.dataCollection)
                if (outputMessages.isNotEmpty()) {
                    // History events keep the class carried by the event, whatever the parsed rows
                    // are.
                    true to ChannelEvent.Message.Output(
                        event.kClass,
                        collection = outputMessages
                    )
                } else {
                    false to ChannelEvent.Message.Output(
                        event.kClass,
                        collection = emptyList()
                    )
                }
            }
            is ChannelEvent.Message.History.Addition -> {
                val outputMessages = parseLatestData(event.dataCollection)
                if (outputMessages.isNotEmpty()) {
                    true to ChannelEvent.Message.Output(
                        event.kClass,
                        collection = outputMessages
                    )
                } else {
                    false to ChannelEvent.Message.Output(
                        event.kClass,
                        collection = emptyList()
                    )
                }
            }
            else -> {
                // Any other message type counts as latest and is returned unchanged.
                true to event
            }
        }
    }

    override fun onDataClear() {
        _latestDataMap.clear()
    }
}
