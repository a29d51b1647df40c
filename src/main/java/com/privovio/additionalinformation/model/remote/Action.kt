/*
 * Sealed set of WebSocket requests that each render themselves as JSON through a supplied
 * JsonParser or as a request value object. SubscribeData carries channel fields plus a query
 * value, and its secondary constructor copies those fields from an ISubscribeChannel;
 * UnsubscribeData carries only a provider id. Each subtype pairs the action name it sends with the
 * name of the result event it expects back.
 */
package com.privovio.additionalinformation.model.remote

import com.privovio.additionalinformation.model.json.JsonParser
import com.privovio.additionalinformation.model.vo.WebSocketSubscribeRequest
import com.privovio.additionalinformation.model.vo.WebSocketUnsubscribeRequest

sealed class Action : IAction {
    /**
     * [基本篩選欄位資料的訂閱]
     * 發出訂閱: Action.SubscribeData.REQUEST_ACTION
     * 回應訂閱事件: Action.SubscribeData.RESPONSE_ACTION
     */
    data class SubscribeData(
        val dataType: String,
        val providerType: String,
        val columnNames: List<String> = listOf(),
        val keyNamePath: List<String> = listOf(),
        val value: String = ""
    ) : Action() {
        /**
         * @param subscribeChannel 欲訂閱的頻道
         * @param value WebSocket基本屬性查詢值
         */
        constructor(
            subscribeChannel: ISubscribeChannel,
            value: String,
        ) : this(
            dataType = subscribeChannel.dataType,
            providerType = subscribeChannel.providerType,
            columnNames = subscribeChannel.columnNames,
            keyNamePath = subscribeChannel.keyNamePath,
            value = value
        )

        /**
         * Builds the same object as toRequest, stamped with REQUEST_ACTION, and serialises it.
         */
        override fun getRequestString(jsonParser: JsonParser): String {
            val subscribeData = WebSocketSubscribeRequest(
                action = REQUEST_ACTION,
                dataType = dataType,
                providerType = providerType,
                columnNames = columnNames,
                keyNamePath = keyNamePath,
                value = value
            )
            // The !! throws NullPointerException if the parser returns null instead of a string.
            return jsonParser.toJson(subscribeData)!!
        }

        /**
         * 轉換成request物件
         */
        fun toRequest(): WebSocketSubscribeRequest {
            return WebSocketSubscribeRequest(
                action = REQUEST_ACTION,
                dataType = dataType,
                providerType = providerType,
                columnNames = columnNames,
                keyNamePath = keyNamePath,
                value = value
            )
        }

        companion object {
            /**
             * Written into the action field of every subscribe request this class builds.
             */
            const val REQUEST_ACTION = "Subscribe"
            const val RESPONSE_ACTION = "SubscribeChooseColumnsResult"
        }
    }

    /**
     * [基本篩選欄位資料的取消訂閱]
     * 發出取消訂閱: Action.UnsubscribeData.REQUEST_ACTION
     * 回應取消訂閱事件: Action.UnsubscribeData.RESPONSE_ACTION
     */
    data class UnsubscribeData(
        val providerId: Long
    ) : Action() {

        override fun getRequestString(jsonParser: JsonParser): String {
            // The first argument is the action name, passed by position.
            val unsubscribeData = WebSocketUnsubscribeRequest(
                REQUEST_ACTION, providerId = providerId
            )
            // As in SubscribeData, a null result from the parser throws.
            return jsonParser.toJson(unsubscribeData)!!
        }

        /**
         * 轉換成request物件
         */
        fun toRequest(): WebSocketUnsubscribeRequest {
            // Same content that getRequestString serialises, without the JSON step.
            return WebSocketUnsubscribeRequest(
                action = REQUEST_ACTION,
                providerId = providerId
            )
        }

        companion object {
            /**
             * Sent as the action of each unsubscribe request.
             */
            const val REQUEST_ACTION = "Unsubscribe"
            const val RESPONSE_ACTION = "UnsubscribeChooseColumnsResult"
        }
    }
}
