/*
 * Singleton factory building a new ChannelEventRedirectionHandler per call.
 */
package com.privovio.additionalinformation.model.subscription

object RedirectionHandlerFactory : () -> ChannelEventRedirectionHandler {
    /**
     * Returns the object itself as an explicit reference.
     */
    val instance: RedirectionHandlerFactory get() = this

    override fun invoke(): ChannelEventRedirectionHandler {
        return ChannelEventRedirectionHandler()
    }
}
