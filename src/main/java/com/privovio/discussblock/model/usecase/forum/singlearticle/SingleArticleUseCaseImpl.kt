/*
 * Builds the list for one article thread, and further pages of its comments. It does this by
 * joining repository data with the user's profile, two channel block lists and locally stored
 * modification data. Each method zips five Singles, so the result emits only after all five
 * succeed, and it fails if any one of them fails. Inside the zip, each DTO is converted using the
 * profile and merged with the modification data. Entries whose author channel is blocked are then
 * dropped, and last, any article whose id is a key in articleDeleteState is removed.
 */
package com.privovio.discussblock.model.usecase.forum.singlearticle

import com.privovio.discussblock.model.repository.forum.singlearticle.SingleArticleRepository
import com.privovio.discussblock.model.repository.usermodify.ModifyData
import com.privovio.discussblock.model.repository.usermodify.UserModifyRepository
import com.privovio.discussblock.model.usecase.blocklist.BlocklistUseCase
import com.privovio.discussblock.model.usecase.forum.Article
import com.privovio.discussblock.model.usecase.forum.combinedWithModifiedData
import com.privovio.discussblock.model.usecase.forum.toUseCaseArticle
import com.privovio.discussblock.model.usecase.userprofile.UserProfile
import com.privovio.discussblock.model.usecase.userprofile.UserProfileUseCase

import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

import com.privovio.discussblock.model.repository.forum.Article as ArticleDto

class SingleArticleUseCaseImpl(
    private val singleArticleRepository: SingleArticleRepository,
    private val blocklistUseCase: BlocklistUseCase,
    private val userProfileUseCase: UserProfileUseCase,
    private val userModifyRepository: UserModifyRepository
) : SingleArticleUseCase {
    /**
     * The first element is exempt from block filtering but not from delete filtering. Example:
     * authors on channels [5, 7, 5] with channel 5 blocked leave the first and second entries. If
     * the first entry's id is also in articleDeleteState, only the second remains.
     */
    override fun invoke(
        articleId: Long,
        forceFromNetwork: Boolean
    ): Single<List<Article>> {
        // firstOrError takes only the first emitted profile, and a profile stream that completes
        // without emitting makes the whole zip fail. Of the five sources, only this one is moved
        // to the io scheduler here.
        val userProfile =
            userProfileUseCase.getProfile().firstOrError().subscribeOn(Schedulers.io())
        // fromCallable defers the read, so modification data is fetched when the zip is
        // subscribed, not when this method is called.
        val modifyData = Single.fromCallable { userModifyRepository.getModifyData() }
        return Single.zip(
            singleArticleRepository.getArticle(
                articleId = articleId,
                forceFromNetwork = forceFromNetwork
            ),
            blocklistUseCase.getChannelBlockByUser(),
            blocklistUseCase.getChannelBlockUser(),
            userProfile,
            modifyData
        ) { result: List<ArticleDto>,
            channelBlockByUser: List<Long>,
            channelBlockUser: List<Long>,
            profile: UserProfile,
            modifyInfo: ModifyData ->
            val total = result.map {
                // forceFromNetwork is passed into the merge here, unlike in getMoreComments.
                it.toUseCaseArticle(profile).combinedWithModifiedData(
                    modifyInfo,
                    forceFromNetwork
                )
            }
            // The joined list may contain duplicates, which does not affect the membership check
            // below.
            val blackList = channelBlockByUser + channelBlockUser
            // The first entry is always kept; only the following ones are checked against the block list
            total.filterIndexed { index, article ->
                if (index == 0) {
                    true
                } else {
                    if (blackList.none { it == article.author.channelId }) {
                        true
                    } else {
                        false
                    }
                }
            }.filterNot { modifyInfo.articleDeleteState.containsKey(it.articleId) }
        }
    }

    /**
     * Unlike invoke, every entry, including the first, is dropped when its author channel is on
     * either block list. Deleted ids are then removed just as in invoke.
     */
    override fun getMoreComments(
        articleId: Long,
        upperBoundArticleId: Long,
        forceFromNetwork: Boolean
    ): Single<List<Article>> {
        val userProfile =
            userProfileUseCase.getProfile().firstOrError().subscribeOn(Schedulers.io())
        val modifyData = Single.fromCallable { userModifyRepository.getModifyData() }
        return Single.zip(
            singleArticleRepository.getMoreComments(
                articleId = articleId,
                upperBoundArticleId = upperBoundArticleId,
                forceFromNetwork = forceFromNetwork
            ),
            blocklistUseCase.getChannelBlockByUser(),
            blocklistUseCase.getChannelBlockUser(),
            userProfile,
            modifyData
        ) { result: List<ArticleDto>,
            channelBlockByUser: List<Long>,
            channelBlockUser: List<Long>,
            profile: UserProfile,
            modifyInfo: ModifyData ->
            val total = result.map {
                it.toUseCaseArticle(profile).combinedWithModifiedData(modifyInfo)
            }
            val blackList = channelBlockByUser + channelBlockUser
            // Keeps only articles whose author channel appears on neither block list.
            total.filter { article ->
                if (blackList.none { it == article.author.channelId }) {
                    true
                } else {
                    false
                }
            }.filterNot { modifyInfo.articleDeleteState.containsKey(it.articleId) }
        }
    }
}
