package com.privovio.backend2.forumocean.service.api.channel.channelname

/** Names a forum channel (e.g. a stock's board) to read articles from. */
interface IChannelNameBuilder {
    fun create(): String
}

/** A channel given by its name as is. */
class ConstChannelNameBuilder(private val channelName: String) : IChannelNameBuilder {
    override fun create(): String = channelName
}
