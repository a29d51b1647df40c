package com.privovio.additionalinformation.model.subscription

internal object RedirectionHandlerFactory : () -> ChannelEventRedirectionHandler {
    /**
     * Each call builds a new handler, so no instance is shared.
     */
    override fun invoke(): ChannelEventRedirectionHandler {
        return ChannelEventRedirectionHandler()
    }
}
