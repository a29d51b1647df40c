/*
 * Reads the user's own blocklist as channel ids, and adds or removes one channel by id.
 */
package com.privovio.discussblock.model.repository.blocklist

import io.reactivex.Completable
import io.reactivex.Single

/**
 * The channels the user has blocked.
 */
interface ChannelBlockByUserRepository {
    fun getBlocklist(): Single<List<Long>>
    fun blockChannel(channelId: Long): Completable
    fun unblockChannel(channelId: Long): Completable
}
