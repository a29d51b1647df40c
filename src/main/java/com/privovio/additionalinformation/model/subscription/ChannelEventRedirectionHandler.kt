/*
 * Decides whether a ChannelEvent should be routed to the receiver described by a RedirectParam,
 * returning true on a match. It switches first on the param kind, then on the event subtype.
 * RealTime params match by provider id, by subscription settings and value, or by class. Addition
 * params match only by class. It keeps no state.
 */
package com.privovio.additionalinformation.model.subscription

import com.privovio.additionalinformation.model.vo.ChannelEvent

class ChannelEventRedirectionHandler {

    fun belongsTo(channelEvent: ChannelEvent, param: RedirectParam): Boolean {
        // Both branches use when as an expression, so each event subtype needs a branch under both
        // param kinds.
        return when (param) {
            is RedirectParam.RealTime -> {
                when (channelEvent) {
                    is ChannelEvent.Message.RealTime.RawData -> {
                        // Raw data is matched by provider id alone; the configuration is not
                        // consulted.
                        channelEvent.providerId == param.providerId
                    }
                    is ChannelEvent.Subscription.Subscribe -> {
                        // All four fields must be equal; one difference rejects the subscribe
                        // event whatever its value.
                        val sameSubscribe: Boolean = channelEvent.dataType == param.configuration.dataType &&
                                channelEvent.keyNamePath == param.configuration.subscribeChannel.keyNamePath &&
                                channelEvent.columnNames == param.configuration.subscribeChannel.columnNames &&
                                channelEvent.providerType == param.configuration.subscribeChannel.providerType

                        // A null valueSet accepts any value. With valueSet {"A","B"}, value "A"
                        // matches and "C" does not. A blank value matches only a null or empty
                        // valueSet.
                        val sameValue: Boolean = if (channelEvent.value.isNotBlank()) {
                            param.valueSet?.contains(channelEvent.value) ?: true
                        } else {
                            param.valueSet?.isEmpty() ?: true
                        }

                        sameSubscribe && sameValue
                    }
                    is ChannelEvent.Subscription.Unsubscribe -> {
                        channelEvent.providerId == param.providerId
                    }
                    is ChannelEvent.Message.History.RealTime -> {
                        // Real-time history and later branches compare the event's kClass field
                        // with the configured class.
                        channelEvent.kClass == param.configuration.kClass
                    }
                    is ChannelEvent.Message.RealTime.CleanSign -> false
                    is ChannelEvent.Message.RealTime.CleanData -> {
                        // 有對到KClass
                        channelEvent.dealResult.containsKey(param.configuration.kClass)
                    }
                    is ChannelEvent.Error -> {
                        // CEvent or Subscription KClass
                        channelEvent.kClass == param.configuration.kClass
                                || channelEvent.kClass == ChannelEvent.Subscription::class
                    }
                    is ChannelEvent.Message.Output -> {
                        channelEvent.kClass == param.configuration.kClass
                    }
                    is ChannelEvent.Message.History.Addition -> {
                        channelEvent.kClass == param.configuration.kClass
                    }
                    is ChannelEvent.Message.Base -> {
                        // Compares the event's own runtime class, not a kClass field, with the
                        // configured class.
                        channelEvent::class == param.configuration.kClass
                    }
                }
            }
            is RedirectParam.Addition -> {
                // Addition params always reject subscribe, unsubscribe, raw-data, clean-sign and
                // real-time history events.
                when (channelEvent) {
                    is ChannelEvent.Subscription.Unsubscribe -> false
                    is ChannelEvent.Message.RealTime.RawData -> false
                    is ChannelEvent.Subscription.Subscribe -> false
                    is ChannelEvent.Message.RealTime.CleanSign -> false
                    is ChannelEvent.Message.History.RealTime -> false
                    is ChannelEvent.Message.RealTime.CleanData -> {
                        channelEvent.dealResult.containsKey(param.configuration.kClass)
                    }
                    is ChannelEvent.Error -> {
                        // Unlike the real-time case, errors tagged with the Subscription class are
                        // not delivered here.
                        channelEvent.kClass == param.configuration.kClass
                    }
                    is ChannelEvent.Message.Output -> {
                        channelEvent.kClass == param.configuration.kClass
                    }
                    is ChannelEvent.Message.History.Addition -> {
                        channelEvent.kClass == param.configuration.kClass
                    }
                    is ChannelEvent.Message.Base -> {
                        channelEvent::class == param.configuration.kClass
                    }
                }
            }
        }
    }
}
