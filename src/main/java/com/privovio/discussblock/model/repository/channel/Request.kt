package com.privovio.discussblock.model.repository.channel

/**
 * A page of the channels related to [channelId]: those following it or those it follows.
 */
sealed class Request {
    abstract val channelId: Long
    abstract val fetchSize: Int
    abstract val skipSize: Int

    /** The channels that follow [channelId]. */
    data class Followed(
        override val channelId: Long,
        override val fetchSize: Int,
        override val skipSize: Int
    ) : Request()

    /** The channels [channelId] follows. */
    data class Following(
        override val channelId: Long,
        override val fetchSize: Int,
        override val skipSize: Int
    ) : Request()
}
