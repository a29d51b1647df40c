/*
 * Fetches one page of related channels for a Request, and follows or unfollows a channel by id.
 */
package com.privovio.discussblock.model.repository.channel

import io.reactivex.Completable
import io.reactivex.Single

interface ChannelRepository {
    fun getChannel(request: Request): Single<List<Channel>>
    fun followChannel(channelId: Long): Completable
    fun unfollowChannel(channelId: Long): Completable
}
