/*
 * Adds local caching on top of SubscriptionHandler. Fetched rows go into an addition table, and an
 * expiry time per type and version goes into a strategy table. The type key is built from a class
 * and a group id. checkCacheStrategy reads that expiry back to decide whether cached rows are
 * still usable. When a LiquidationSignal arrives, each configuration listing it has its data
 * refreshed by the subclass, and one CleanData event naming those classes goes to
 * channelEventProcessor.
 */
package com.privovio.additionalinformation.model.subscription

import android.util.Log

import androidx.annotation.CallSuper

import com.privovio.additionalinformation.ext.onEventBackPressureStrategy
import com.privovio.additionalinformation.model.datamanager.BaseDataManager
import com.privovio.additionalinformation.model.local.AdditionCache
import com.privovio.additionalinformation.model.local.AdditionDao
import com.privovio.additionalinformation.model.local.LocalStrategy
import com.privovio.additionalinformation.model.local.StrategyDao
import com.privovio.additionalinformation.model.remote.IWebSocketProvider
import com.privovio.additionalinformation.model.vo.ChannelEvent
import com.privovio.additionalinformation.model.vo.LiquidationSignal
import com.privovio.additionalinformation.util.CacheTimeCalculator
import com.privovio.additionalinformation.util.CalendarUtil
import com.privovio.backend2.additioninformationrevisit.service.AdditionalInformationRevisitWeb

import io.reactivex.Flowable
import io.reactivex.processors.PublishProcessor

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap

import kotlin.reflect.KClass

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext

/**
 * Subclasses supply refreshAdditionData, which is called from onReceiveData whenever a matching
 * liquidation signal is received.
 */
abstract class CacheHandler(
        webSocketProvider: IWebSocketProvider,
        webImpl: AdditionalInformationRevisitWeb,
        kClassToConfigurationMap: Map<KClass<*>, SubscriptionConfiguration>,
        eventDataManagerMap: MutableMap<KClass<*>, BaseDataManager>,
        val strategyDao: StrategyDao,
        val additionDao: AdditionDao,
        operatorDispatcher: CoroutineDispatcher = Dispatchers.Default,
        ioDispatcher: CoroutineDispatcher = Dispatchers.IO
) : SubscriptionHandler(
        webSocketProvider,
        webImpl,
        kClassToConfigurationMap,
        eventDataManagerMap,
        operatorDispatcher,
        ioDispatcher
),
        ReferenceReceiver {

    companion object {
        const val DB_OPERATE_TAG = "DatabaseDebug"
        const val CACHE_STRATEGY_TAG = "CacheStrategy"

        /**
         * Mutable switch that gates every Log.d call in this class; logging is off by default.
         */
        var CACHE_DEBUG = false
    }

    /**
     * Fixed to GMT+8 so logged times read the same whatever the device time zone is; it is only
     * used when CACHE_DEBUG is on.
     */
    private val dateFormat by lazy {
        SimpleDateFormat("yyyy/MM/dd HH:mm:ss.SSS", Locale.TAIWAN).apply {
            timeZone = CalendarUtil.GMT_PLUS_EIGHT_TIME_ZONE
        }
    }
    val referenceEventProcessor = PublishProcessor.create<ChannelEvent>()
    /**
     * toSerialized makes onNext calls from several threads safe to combine, and share lets all
     * subscribers use one upstream subscription.
     */
    val referenceEvent: Flowable<ChannelEvent> by lazy {
        referenceEventProcessor
                .toSerialized()
                .onEventBackPressureStrategy()
                .share()
    }

    val referenceEventMap: ConcurrentHashMap<SubscriptionConfiguration, Flowable<ChannelEvent>> by lazy {
        ConcurrentHashMap()
    }

    val cacheTimeCalculator by lazy {
        CacheTimeCalculator()
    }

    /**
     * 根據過期時間來判斷快取的有效性
     */
    suspend fun checkCacheStrategy(
            groupId: String,
            subscriptionConfiguration: SubscriptionConfiguration,
            calendar: Calendar
    ): Boolean = withContext(ioDispatcher) {
        val type = subscriptionConfiguration.kClass.getSaveType(groupId)
        // If no strategy row exists for this type and version, expiredTime is null and the result
        // is false, so a missing row is treated as an expired cache.
        val localStrategy = strategyDao.getStrategy(
                type,
                subscriptionConfiguration.version
        ).firstOrNull()
        val expiredTime = localStrategy?.cacheExpiredTime
        // The check is strictly after, so an expiry equal to the given calendar counts as expired.
        // For example, an expiry of 10:00 checked at 10:00 gives false, and checked at 09:59 gives
        // true.
        val isAvailable = expiredTime?.after(calendar) == true
        if (CACHE_DEBUG) {
            Log.d(
                    CACHE_STRATEGY_TAG,
                    "type: $type, time: ${dateFormat.format(calendar.time) ?: ""}, local: ${
                        localStrategy?.cacheExpiredTime?.let {
                            dateFormat.format(
                                    it.time
                            ) ?: ""
                        }
                    }, isAvailable: $isAvailable"
            )
        }
        isAvailable
    }

    /**
     * The save and check methods all build their type through this call, so cache rows and
     * strategy rows for one class and group share one key.
     */
    fun KClass<*>.getSaveType(suffix: String) = getUnitName(this, suffix)

    @CallSuper
    override fun onReceiveData(data: List<ChannelEvent.Message.Base>) {
        // Events that are not LiquidationSignal are ignored here. Subclass overrides must call
        // super, or liquidation handling is lost.
        data.forEach { event ->
            if (event is LiquidationSignal) {
                // Only classes whose configuration lists the signal appear in the map, each paired
                // with true. Their refresh runs before CleanData is emitted.
                val dealResult = kClassToConfigurationMap.toList().mapNotNull { (kClass, subscriptionConfig) ->
                    if (subscriptionConfig.liquidationSignals.any { it == event }) {
                        refreshAdditionData(subscriptionConfig)
                        kClass to true
                    } else {
                        null
                    }
                }.toMap()
                channelEventProcessor.onNext(ChannelEvent.Message.RealTime.CleanData(
                        liquidationSignalParser.parse(event),
                        dealResult
                ))
            }
        }
    }

    /**
     * Clean Local cache table，並且以subscriptionConfiguration做互換
     */
    abstract fun refreshAdditionData(configuration: SubscriptionConfiguration)

    suspend fun saveToAdditionCache(
            data: List<List<String>>,
            groupId: String,
            kClass: KClass<*>,
            timestamp: Long,
            version: Int
    ): List<Long> = withContext(operatorDispatcher + NonCancellable) {
        // Empty input returns an empty list without touching the database.
        if (data.isEmpty()) {
            return@withContext listOf()
        }
        val targetType = kClass.getSaveType(groupId)
        // comparison stores each row's position in the input, so the original order can be
        // recovered. For example, the third row gets 2.
        val additionCaches = data.mapIndexed { index, it ->
            AdditionCache(
                    type = targetType,
                    value = it,
                    version = version,
                    timeStamp = timestamp,
                    comparison = index.toLong()
            )
        }
        // The insert runs on the IO dispatcher while the mapping above ran on the operator
        // dispatcher. The ids that insert returns are passed back unchanged.
        val rowIds = withContext(ioDispatcher) {
            return@withContext additionDao.insert(*additionCaches.toTypedArray()).also {
                if (CACHE_DEBUG) {
                    Log.d(
                            DB_OPERATE_TAG,
                            "Insert $targetType Data rawCount: ${data.size}, dbRowCount: ${it.size}"
                    )
                }
            }
        }
        return@withContext rowIds
    }

    /**
     * NonCancellable keeps the strategy insert running even if the caller's coroutine is
     * cancelled.
     */
    suspend fun saveToLocalStrategy(
            cacheExpiredTime: Calendar,
            groupId: String,
            kClass: KClass<*>,
            version: Int
    ) = withContext(ioDispatcher + NonCancellable) {
        val targetType = kClass.getSaveType(groupId)
        // The expiry written here is what a later checkCacheStrategy call for the same class,
        // group and version compares against.
        strategyDao.insert(
                LocalStrategy(
                        additionType = targetType,
                        cacheExpiredTime = cacheExpiredTime,
                        version = version
                )
        )
        if (CACHE_DEBUG) {
            Log.d(
                    CACHE_STRATEGY_TAG,
                    "type: $targetType, expiredTime: ${dateFormat.format(cacheExpiredTime.time) ?: ""}"
            )
        }
    }
}
