/*
 * Channel operations backed by MobileOceanWeb. Follow and unfollow run the call on the compute
 * dispatcher and turn a non-success reply into RequestFailedException, while getChannel ignores
 * its request and returns an empty list.
 */
package com.privovio.discussblock.model.repository.channel

import com.privovio.backend2.mobileocean.service.MobileOceanWeb
import com.privovio.core.DefaultDispatcherProvider
import com.privovio.core.DispatcherProvider
import com.privovio.discussblock.model.vo.RequestFailedException
import com.privovio.discussblock.model.vo.User
import io.reactivex.Completable
import io.reactivex.Single
import kotlinx.coroutines.rx2.rxSingle

class ChannelRepositoryImpl(
    private val mobileOceanWeb: MobileOceanWeb,
    private val user: User,
    private val dispatcher: DispatcherProvider = DefaultDispatcherProvider
) : ChannelRepository {

    override fun getChannel(request: Request): Single<List<Channel>> {
        return Single.fromCallable {
            emptyList<Channel>()
        }
    }

    override fun followChannel(channelId: Long): Completable {
        return rxSingle(dispatcher.compute()) {
            // getOrThrow rethrows a failed call, so transport errors reach the subscriber as
            // errors rather than as false.
            val response = mobileOceanWeb.followChannel(channelIds = channelId).getOrThrow()
            // A missing isSuccess counts as failure.
            response.isSuccess ?: false
        }.flatMapCompletable { isSuccess ->
            if (isSuccess) {
                Completable.complete()
            } else {
                Completable.error(RequestFailedException())
            }
        }
    }

    override fun unfollowChannel(channelId: Long): Completable {
        return rxSingle(dispatcher.compute()) {
            // Works like followChannel: a failed call errors, and a null or false isSuccess
            // becomes RequestFailedException.
            val response = mobileOceanWeb.leaveChannel(channelId = channelId).getOrThrow()
            response.isSuccess ?: false
        }.flatMapCompletable { isSuccess ->
            if (isSuccess) {
                Completable.complete()
            } else {
                Completable.error(RequestFailedException())
            }
        }
    }
}
