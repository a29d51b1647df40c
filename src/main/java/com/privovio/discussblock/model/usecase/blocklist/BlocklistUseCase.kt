package com.privovio.discussblock.model.usecase.blocklist

import io.reactivex.Completable
import io.reactivex.Single

interface BlocklistUseCase {
    /** Channels the user has blocked. */
    fun getChannelBlockByUser(): Single<List<Long>>

    /** Channels that have blocked the user. */
    fun getChannelBlockUser(): Single<List<Long>>

    fun blockChannel(channelId: Long): Completable
    fun unblockChannel(channelId: Long): Completable
}
