package com.privovio.additionalinformation

import java.util.concurrent.TimeUnit
import kotlin.reflect.KClass

/**
 * We need to know how to handle different requirements of different additional generation.
 *
 * @property typeName This should be exactly equal to [com.privovio.backend2.base.model.setting.Setting.type].
 * @property marketType [AdditionalInformationManager] will regard [com.privovio.backend2.mglife.Service.PropertyList.marketType] to notify to client, so need to know its market type.
 * @property recover What kind data we need to recover for the instance of [AdditionalInformationManager].
 * @property version Sync with [com.privovio.backend2.base.model.setting.Setting.version]
 * @property cacheStrategy What strategy it needs for recover and revisit cache data.
 * @property dealWith We have different ways to process additional information in this library.
 * @property keyNamePath Use this key to get final actual data. The order of specify keyNamePath will decide return data whether it's not null. Leave it empty if no target data.
 * @property referenceTypes The second and third order dependent data types. You specify them if your generated data has nested object and this object is the Json serializable.
 * @property flowGroup See [MarketType.FlowGroup]
 * @property requestType Request type for site.
 * @property timeUnit See [TimeUnit]
 * @property reviseTimeRange [AdditionalInformationManager] will regard [com.privovio.backend2.mglife.Service.PropertyList.latestHistoryBeginTime] and [com.privovio.backend2.mglife.Service.PropertyList.latestHistoryEndTime] to calculate when should we go to fetch sites data. The unit is [timeUnit].
 * @property ignoreFields Json center fields that we don't want to tie with Json object in this case.
 * @property responseType Response type for site.
 * @property provider What kind of [com.privovio.additionalinformation.model.provider.DataProvider] in this library.
 */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.BINARY)
annotation class Information(
    val typeName: String,
    val marketType: MarketType,
    val recover: Recover,
    val version: Int,
    val cacheStrategy: Strategy = Strategy.NON,
    val dealWith: DealWith = DealWith.ALL,
    val keyNamePath: Array<String> = [],
    val referenceTypes: Array<KClass<*>> = [],
    val flowGroup: MarketType.FlowGroup = MarketType.FlowGroup.UNKNOWN,
    val requestType: String = "",
    val timeUnit: TimeUnit = TimeUnit.MINUTES,
    val reviseTimeRange: Long = 0L,
    val ignoreFields: Array<String> = [],
    val responseType: String = "",
    val provider: ProviderType = ProviderType.REAL_TIME
) {
    enum class Strategy {
        NON, ONE_DAY, ONE_WEEK, ONE_MONTH
    }
    enum class DealWith {
        NON, ALL, TARGET, MULTIPLE
    }
    enum class Recover {
        NON, ALL, TARGET, SIGNAL, HISTORY, MULTIPLE
    }

    enum class ProviderType(val value: String) {
        REAL_TIME("IRealtimeProvider"),
        LATEST_REALTIME("ILatestRealtimeDataProvider"),
        REALTIME_FILTER("IRealtimeProviderFilter")
    }

    /**
     * Codes are sparse (no 1, nothing from 10 to 20). Each [type] must stay unique, because
     * lookups return the first match.
     */
    enum class MarketType(val type:Int) {
        UNKNOWN(0),
        TSE(2),
        OTC(3),
        TMX(4),
        OPT(5),
        EMERGING(6),
        TMXNIGHT(7),
        OPTNIGHT(8),
        UNUSESCOPE(9),
        TSEWARRANT(21),
        OTCWARRENT(31);

        enum class FlowGroup(val type: Int) {
            UNKNOWN(-1),
            ONE(1),
            TWO(2),
            THREE(3),
            FOUR(4),
            FIVE(5),
            SIX(6),
            SEVEN(7),
            EIGHT(8),
            NINE(9),
            TEN(10),
            ELEVEN(11),
            TWELVE(12),
            THIRTEEN(13);

            companion object {
                /**
                 * Any unmatched value gives null, and only -1 maps to UNKNOWN. This differs from
                 * [MarketType.getType], which falls back to UNKNOWN.
                 */
                fun getGroup(value: Int): FlowGroup? {
                    FlowGroup.values().forEach {
                        if (it.type == value) {
                            return it
                        }
                    }
                    return null
                }
            }
        }

        companion object {
            @JvmStatic
            fun getType(value: Int): MarketType {
                // Linear scan over values(), which builds a new array on every call.
                MarketType.values().forEach {
                    if (it.type == value) {
                        return it
                    }
                }
                return UNKNOWN
            }
        }
    }

    /**
     * An empty companion lets extension members on Information.Companion be declared elsewhere.
     */
    companion object
}
