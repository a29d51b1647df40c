/*
 * Follows, unfollows, blocks or unblocks one channel by id, each call a Completable that only
 * signals completion.
 */
package com.privovio.discussblock.model.usecase.channel

import io.reactivex.Completable

interface ChannelOperationUseCase {
    fun followChannel(channelId: Long): Completable
    fun unfollowChannel(channelId: Long): Completable
    fun blockChannel(channelId: Long): Completable
    fun unblockChannel(channelId: Long): Completable
}
