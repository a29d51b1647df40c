package com.privovio.additionalinformation.model.remote

import io.reactivex.Flowable
import io.reactivex.processors.FlowableProcessor

/**
 * WebSocket provider
 */
interface IWebSocketProvider {
    /**
     * 所有訂閱回應結果接收
     */
    val event: Flowable<WebSocketEvent>

    /**
     * 自訂發射源
     *
     * 1. open
     * 2. close
     * + subscribe ACK (Subscription id and status)
     * + subscribe 回應 Push
     * 3. unsubscribe ACK (Subscription id and status)
     *
     * 所有WebSocket發射事件皆由此發射
     */
    val processor: FlowableProcessor<WebSocketEvent>

    /**
     * WebSocket連線狀態
     */
    var state: ConnectState

    /**
     * 訂閱回應結果接收
     */
    val subscriptionEvent: Flowable<WebSocketEvent>

    /**
     * 釋放資源
     */
    fun release()

    /**
     * 發出訂閱
     *
     * @param subscribeChannel 欲訂閱的頻道
     * @param value WebSocket基本屬性查詢值
     * @return True if subscribe success, otherwise failure
     */
    fun subscribe(
        subscribeChannel: ISubscribeChannel,
        value: String = ""
    ): Boolean

    /**
     * 發出取消訂閱
     *
     * @param providerId 欲取消訂閱的identifier
     * @return True if unsubscribe success, otherwise failure
     */
    fun unsubscribe(providerId: Long): Boolean

    /**
     * [WebSocket連線狀態]
     * @property isConnected 是否已連線
     */
    enum class ConnectState {
        /**
         * 已建立連線
         */
        OPEN,

        /**
         * 連線失敗關閉中或者關閉
         */
        CLOSE_FAILURE,

        /**
         * 連線失敗關閉完畢
         */
        CLOSE_COMPLETE;

        /**
         * The when has no else branch, so a new state will not compile until it is mapped here.
         */
        fun isConnected(): Boolean {
            return when (this) {
                OPEN -> {
                    true
                }
                // CLOSE_FAILURE counts as disconnected even while the close is still in progress.
                CLOSE_FAILURE, CLOSE_COMPLETE -> {
                    false
                }
            }
        }
    }
}
