package com.privovio.additionalinformation.model.subscription

/**
 * Each call builds a new ChannelEventRedirectionHandler.
 */
private class RedirectionHandlerFactory : Function0<Any> {
    companion object {
        val instance = RedirectionHandlerFactory()
    }

    override fun invoke(): Any = ChannelEventRedirectionHandler()
}
