package com.privovio.additionalinformation.model.remote

import com.privovio.additionalinformation.model.vo.ChannelEvent

/**
 * The api a param string is asked for: [IHistoryParam.getParam] may answer differently per api.
 */
sealed class Api {
    /** The value of a websocket subscription. */
    object WebSocket : Api()

    /** The value of a REST multiple query. */
    object Multiple : Api()

    sealed class OtherQuery : Api() {
        /** A plain REST other query. */
        object Normal : OtherQuery()

        /**
         * A REST other query for [requireCount] history values after [base] (from the newest
         * when null).
         */
        data class History(
            val base: ChannelEvent.Message.Base?,
            val requireCount: Int
        ) : OtherQuery()
    }
}
