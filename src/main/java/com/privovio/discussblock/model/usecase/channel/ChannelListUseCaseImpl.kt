/*
 * Keeps one growing in-memory list of channels for a single followed or following request and
 * publishes it to subscribers. Pages come from the channel repository, are converted to use-case
 * channels and are appended to the list held by channelProcessor. loadMore uses the list's current
 * length as the offset for the next page. Follow and unfollow go through channelOperationUseCase
 * first and, only after it completes, re-emit the list with the matching flag changed. The first
 * page is requested by subscribing to getChannel, so a loadMore before that also starts from
 * offset 0.
 */
package com.privovio.discussblock.model.usecase.channel

import com.privovio.discussblock.model.repository.channel.ChannelRepository
import com.privovio.discussblock.model.repository.channel.Channel as RepositoryChannel
import com.privovio.discussblock.model.repository.channel.Request as RepositoryRequest
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.processors.BehaviorProcessor
import io.reactivex.rxkotlin.addTo

internal class ChannelListUseCaseImpl(
    private val request: Request,
    private val channelRepository: ChannelRepository,
    private val channelOperationUseCase: ChannelOperationUseCase
) : ChannelListUseCase {

    companion object {
        /**
         * Size of the initial fetch only; later pages use the size passed to loadMore.
         */
        private const val FETCH_SIZE = 50
    }

    /**
     * Holds the accumulated list, whose current value is both the paging offset and the base for
     * every append or follow update.
     */
    private val channelProcessor: BehaviorProcessor<List<Channel>> by lazy {
        BehaviorProcessor.create()
    }

    /**
     * Only the first-page fetch started on subscription is added here, so clearing it cancels just
     * that request.
     */
    private val disposable: CompositeDisposable by lazy {
        CompositeDisposable()
    }

    // The first page is fetched when the shared flowable gets subscribed
    private val channelFlowable: Flowable<List<Channel>> by lazy {
        channelProcessor.hide()
            .doOnSubscribe {
                // Errors from this first fetch are swallowed by the empty handler, so a failure
                // leaves the processor without a value and subscribers see nothing.
                fetchChannel(
                    fetchSize = FETCH_SIZE,
                    skipSize = 0
                )
                    .subscribe({ }, { })
                    .addTo(disposable)
            }
            .doOnCancel {
                disposable.clear()
            }
            .share()
            .replay(1)
            .autoConnect()
    }

    override fun getChannel(): Flowable<List<Channel>> {
        return channelFlowable
    }

    override fun loadMore(size: Int): Completable {
        return Single.fromCallable {
            // This runs at subscription time. After a first page of 50, loadMore(20) requests 20
            // channels skipping 50; with no list yet it skips 0.
            channelProcessor.value?.size ?: 0
        }.flatMapCompletable { skipSize ->
            fetchChannel(
                fetchSize = size,
                skipSize = skipSize
            )
        }
    }

    override fun followChannel(channelId: Long): Completable {
        return channelOperationUseCase.followChannel(channelId)
            .doOnComplete {
                // Runs only if the operation completes. Every entry with this id becomes a copy,
                // and with no list yet an empty list is emitted.
                val newChannels =
                    channelProcessor.value?.map { channel ->
                        if (channel.channelId == channelId) {
                            channel.copy(isFollowed = true)
                        } else {
                            channel
                        }
                    } ?: emptyList()
                channelProcessor.onNext(newChannels)
            }
    }

    override fun unfollowChannel(channelId: Long): Completable {
        return channelOperationUseCase.unfollowChannel(channelId)
            .doOnComplete {
                val newChannels =
                    channelProcessor.value?.map { channel ->
                        if (channel.channelId == channelId) {
                            channel.copy(isFollowed = false)
                        } else {
                            channel
                        }
                    } ?: emptyList()
                channelProcessor.onNext(newChannels)
            }
    }

    private fun fetchChannel(fetchSize: Int, skipSize: Int): Completable {
        return channelRepository.getChannel(
            request = when (request) {
                is Request.Followed -> {
                    RepositoryRequest.Followed(
                        channelId = request.channelId,
                        fetchSize = fetchSize,
                        skipSize = skipSize
                    )
                }
                is Request.Following -> {
                    RepositoryRequest.Following(
                        channelId = request.channelId,
                        fetchSize = fetchSize,
                        skipSize = skipSize
                    )
                }
            }
        ).doOnSuccess { channels ->
            val newChannels = (channelProcessor.value ?: emptyList()) + channels.map(::toUseCaseChannel)
            channelProcessor.onNext(newChannels)
        }
            .flatMapCompletable {
                Completable.complete()
            }
    }

    /**
     * Field-by-field copy with no conversion or defaults.
     */
    private fun toUseCaseChannel(channel: RepositoryChannel): Channel {
        return Channel(
            channelId = channel.channelId,
            channelName = channel.channelName,
            description = channel.description,
            image = channel.image,
            fansCount = channel.fansCount,
            likeCount = channel.likeCount,
            articleCount = channel.articleCount,
            isFollowed = channel.isFollowed,
            attentionCount = channel.attentionCount,
            answersCount = channel.answersCount,
            level = channel.level
        )
    }
}
