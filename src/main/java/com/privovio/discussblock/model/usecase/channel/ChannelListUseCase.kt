/*
 * Exposes a stream of a channel list, a loadMore call of a given size, and follow and unfollow by
 * channel id.
 */
package com.privovio.discussblock.model.usecase.channel

import io.reactivex.Completable
import io.reactivex.Flowable

interface ChannelListUseCase {
    fun getChannel(): Flowable<List<Channel>>
    fun loadMore(size: Int): Completable
    fun followChannel(channelId: Long): Completable
    fun unfollowChannel(channelId: Long): Completable
}
