package com.privovio.additionalinformation.model.subscription

/**
 * 取消訂閱方法
 *
 * @property handler 其中一個 local cache handler
 * @property config 要取消的訂閱設定
 */
class RemoveSubscriptionAction(
    private val handler: MultipleCacheHandler,
    private val config: SubscriptionConfiguration
) : () -> Unit {
    /**
     * Disposes by the config's class, then drops this config's event entry.
     */
    override fun invoke() {
        handler.removeDisposable(config.kClass)
        handler.handlerEventMap.remove(config)
    }
}
