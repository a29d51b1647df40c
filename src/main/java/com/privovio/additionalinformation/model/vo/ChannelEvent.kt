/*
 * Defines the sealed set of events passed along a channel around OkHttp WebSocket subscriptions.
 * The event kinds are class-tagged errors, subscribe and unsubscribe outcomes, and messages that
 * carry rows of string columns. Subscribe outcomes echo back every request field, and only a
 * successful one adds a providerId. That same providerId identifies an unsubscribe and a raw
 * real-time batch. Companion constants hold fixed positions and comparison codes that other code
 * reads.
 */
package com.privovio.additionalinformation.model.vo

import okhttp3.WebSocket
import kotlin.reflect.KClass

sealed class ChannelEvent {
    /**
     * The KClass names where the error arose; throwable may be null, so an error can be reported
     * without an exception.
     */
    data class Error(val kClass: KClass<*>, val throwable: Throwable?) : ChannelEvent()

    sealed class Subscription : ChannelEvent() {
        /**
         * The properties are open so each data subclass can override them in its own constructor,
         * which makes them part of that subclass's equals, hashCode and copy.
         */
        sealed class Subscribe(
            open val webSocket: WebSocket,
            open val dataType: String,
            open val providerType: String,
            open val columnNames: List<String>,
            open val keyNamePath: List<String>,
            open val value: String,
        ) : Subscription() {

            /**
             * Of the two Subscribe outcomes, only Success carries a providerId.
             */
            data class Success(
                override val webSocket: WebSocket,
                override val dataType: String,
                override val providerType: String,
                override val columnNames: List<String>,
                override val keyNamePath: List<String>,
                override val value: String,
                val providerId: Long,
            ) : Subscribe(webSocket, dataType, providerType, columnNames, keyNamePath, value)

            data class Failed(
                override val webSocket: WebSocket,
                override val dataType: String,
                override val providerType: String,
                override val columnNames: List<String>,
                override val keyNamePath: List<String>,
                override val value: String,
            ) : Subscribe(webSocket, dataType, providerType, columnNames, keyNamePath, value)
        }

        /**
         * An unsubscribe is identified only by its socket and provider id, and the outcome is
         * carried by the subclass type.
         */
        sealed class Unsubscribe(
            open val webSocket: WebSocket,
            open val providerId: Long,
        ) : Subscription() {

            data class Success(
                override val webSocket: WebSocket,
                override val providerId: Long,
            ) : Unsubscribe(webSocket, providerId)

            data class Failed(
                override val webSocket: WebSocket,
                override val providerId: Long,
            ) : Unsubscribe(webSocket, providerId)
        }
    }

    sealed class Message : ChannelEvent() {
        companion object {
            const val PROVIDER_ID_POSITION = 0
        }

        sealed class RealTime : Message() {
            /**
             * Each inner list is one row of string columns received for the given provider.
             */
            data class RawData(
                val providerId: Long,
                val dataCollection: List<List<String>>,
            ) : RealTime()

            /**
             * dealResult maps a class to a Boolean outcome for the data under this sign.
             */
            data class CleanData(
                val cleanSign: CleanSign,
                val dealResult: Map<KClass<*>, Boolean>,
            ) : RealTime()

            /**
             * flowGroup defaults to null, which under the equals below matches every group of the
             * same market.
             */
            data class CleanSign(
                val marketType: MarketType,
                val flowGroup: MarketType.FlowGroup? = null,
            ) : RealTime() {

                /**
                 * The codes are not contiguous: 1 and 10 through 20 have no entry.
                 */
                enum class MarketType(val type: Int) {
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
                        /**
                         * UNKNOWN is a real entry here, so getGroup(-1) returns UNKNOWN while any
                         * unmatched value such as 0 or 14 returns null. MarketType.getType instead
                         * falls back to UNKNOWN.
                         */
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
                        THIRTEEN(13),
                        ;

                        companion object {
                            //請依據Type找出相對應的Group
                            @JvmStatic
                            fun getGroup(value: Int): FlowGroup? {
                                // values() builds a fresh array on each call, and the loop scans
                                // it linearly and stops at the first match.
                                for (type in FlowGroup.values()) {
                                    if (type.type == value) return type
                                }
                                return null
                            }

                            const val FLOW_GROUP_POSITION = 1
                        }
                    }

                    companion object {
                        /**
                         * Linear scan for the entry with a matching code. Any unmatched code, for
                         * example 1 or 10, returns UNKNOWN, the same entry that code 0 returns.
                         */
                        @JvmStatic
                        fun getType(value: Int): MarketType {
                            for (type in MarketType.values()) {
                                if (type.type == value) return type
                            }
                            return UNKNOWN
                        }
                    }
                }

                /**
                 * A null flowGroup acts as a wildcard: a sign without a group equals any sign of
                 * the same market type, whatever group the other holds. The check looks at both
                 * groups, so swapping the operands gives the same result.
                 */
                override fun equals(other: Any?): Boolean =
                    if (other !is CleanSign) false
                    else {
                        // Example: (TSE, null) equals (TSE, ONE), (TSE, ONE) does not equal (TSE,
                        // TWO), and (TSE, null) does not equal (OTC, null).
                        marketType == other.marketType
                                && if (flowGroup != null && other.flowGroup != null) {
                            flowGroup == other.flowGroup
                        } else true
                    }

                /**
                 * Only the market type is hashed, so signs that match through the wildcard
                 * hash alike.
                 */
                override fun hashCode(): Int {
                    return marketType.hashCode()
                }

                companion object {
                    const val MARKET_TYPE_POSITION = 0
                }
            }
        }

        sealed class History : Message() {
            /**
             * Inside History, this RealTime is a different class from Message.RealTime and shadows
             * that name within this scope.
             */
            data class RealTime(
                val kClass: KClass<*>,
                val dataCollection: List<List<String>>,
            ) : History()

            data class Addition(
                val kClass: KClass<*>,
                val dataCollection: List<List<String>>,
            ) : History()
        }

        /**
         * compareTo returns OLD_DATA for any argument, so a.compareTo(b) and b.compareTo(a) are
         * both -1 unless a subclass overrides it.
         */
        open class Base : Message(), Comparable<Base> {
            override fun compareTo(other: Base) = OLD_DATA

            companion object {
                /**
                 * The codes follow the Comparable sign convention: positive for newer, negative
                 * for older, zero for equal.
                 */
                const val NEW_DATA = 1
                const val OLD_DATA = -1
                const val THE_SAME = 0
            }
        }

        data class Output(
            val kClass: KClass<*>,
            val collection: List<Base>,
        ) : Message() {
            companion object {
                /**
                 * An empty output tagged with Base::class, visible only within the module.
                 */
                internal val DEFAULT = Output(kClass = Base::class, collection = emptyList())
            }
        }
    }
}
