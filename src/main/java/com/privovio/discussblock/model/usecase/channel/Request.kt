package com.privovio.discussblock.model.usecase.channel

/**
 * Which channel list of [channelId] a [ChannelListUseCase] serves.
 */
sealed class Request {
    abstract val channelId: Long

    /** The channels that follow [channelId]. */
    data class Followed(override val channelId: Long) : Request()

    /** The channels [channelId] follows. */
    data class Following(override val channelId: Long) : Request()
}
