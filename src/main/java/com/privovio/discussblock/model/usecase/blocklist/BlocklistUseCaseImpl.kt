/*
 * Reads two separate lists of channel ids, one from each repository, and passes block and unblock
 * requests through unchanged. Nothing is cached or combined here.
 */
package com.privovio.discussblock.model.usecase.blocklist

import com.privovio.discussblock.model.repository.blocklist.ChannelBlockByUserRepository
import com.privovio.discussblock.model.repository.blocklist.ChannelBlockUserRepository
import io.reactivex.Completable
import io.reactivex.Single

internal class BlocklistUseCaseImpl(
    private val blockByUserRepository: ChannelBlockByUserRepository,
    private val blockUserRepository: ChannelBlockUserRepository
) : BlocklistUseCase {
    override fun getChannelBlockByUser(): Single<List<Long>> {
        return blockByUserRepository.getBlocklist()
    }

    override fun getChannelBlockUser(): Single<List<Long>> {
        return blockUserRepository.getBlocklist()
    }

    /**
     * Block and unblock both write only to blockByUserRepository. They can affect what
     * getChannelBlockByUser returns, but nothing here changes the other list.
     */
    override fun blockChannel(channelId: Long): Completable {
        return blockByUserRepository.blockChannel(channelId)
    }

    override fun unblockChannel(channelId: Long): Completable {
        return blockByUserRepository.unblockChannel(channelId)
    }
}
