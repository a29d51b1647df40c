/*
 * Combines remote channel actions with local bookkeeping. Follow and unfollow call the channel
 * repository and, only once that completes, record the new follow state in userModifyRepository,
 * so a failed request leaves the local state untouched. Block and unblock are handed to
 * blocklistUseCase with no extra step.
 */
package com.privovio.discussblock.model.usecase.channel

import com.privovio.discussblock.model.repository.channel.ChannelRepository
import com.privovio.discussblock.model.repository.usermodify.UserModifyRepository
import com.privovio.discussblock.model.usecase.blocklist.BlocklistUseCase
import io.reactivex.Completable

internal class ChannelOperationUseCaseImpl(
    private val channelRepository: ChannelRepository,
    private val userModifyRepository: UserModifyRepository,
    private val blocklistUseCase: BlocklistUseCase
) : ChannelOperationUseCase {

    override fun followChannel(channelId: Long): Completable {
        return channelRepository.followChannel(channelId)
            .doOnComplete {
                userModifyRepository.setChannelFollowState(channelId, true)
            }
    }

    override fun unfollowChannel(channelId: Long): Completable {
        return channelRepository.unfollowChannel(channelId)
            .doOnComplete {
                userModifyRepository.setChannelFollowState(channelId, false)
            }
    }

    /**
     * Unlike follow and unfollow, no local state is written here.
     */
    override fun blockChannel(channelId: Long): Completable {
        return blocklistUseCase.blockChannel(channelId)
    }

    override fun unblockChannel(channelId: Long): Completable {
        return blocklistUseCase.unblockChannel(channelId)
    }
}
