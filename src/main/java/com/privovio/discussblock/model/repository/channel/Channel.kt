package com.privovio.discussblock.model.repository.channel

/**
 * Immutable value for one channel, with its display fields, counters, follow flag and level.
 */
data class Channel(
    val channelId: Long,
    val channelName: String,
    val description: String,
    val image: String,
    val fansCount: Int,
    val likeCount: Int,
    val articleCount: Int,
    val isFollowed: Boolean,
    val attentionCount: Int,
    val answersCount: Int,
    val level: Int
)
