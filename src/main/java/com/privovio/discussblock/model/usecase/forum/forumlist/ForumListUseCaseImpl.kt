/*
 * Builds the forum article list by combining five sources into one Single, and passes user
 * operations to observers through a shared event. invoke zips the repository's articles with two
 * block lists, the user's profile and locally modified data. It then drops articles by blocked
 * authors, converts each remaining article using the profile and the modifications, and drops
 * deleted ones. doAfterOperation writes to operationEvent on the main dispatcher.
 */
package com.privovio.discussblock.model.usecase.forum.forumlist

import com.privovio.core.DefaultDispatcherProvider
import com.privovio.core.DispatcherProvider
import com.privovio.discussblock.model.repository.forum.forumlist.ForumListRepository
import com.privovio.discussblock.model.repository.usermodify.UserModifyRepository
import com.privovio.discussblock.model.usecase.blocklist.BlocklistUseCase
import com.privovio.discussblock.model.usecase.forum.Article
import com.privovio.discussblock.model.usecase.forum.combinedWithModifiedData
import com.privovio.discussblock.model.usecase.forum.toUseCaseArticle
import com.privovio.discussblock.model.usecase.userprofile.UserProfileUseCase
import com.privovio.discussblock.model.vo.SingleLiveEvent
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.withContext

internal class ForumListUseCaseImpl(
    private val forumListRepository: ForumListRepository,
    private val blocklistUseCase: BlocklistUseCase,
    private val userProfileUseCase: UserProfileUseCase,
    private val userModifyRepository: UserModifyRepository,
    private val dispatcher: DispatcherProvider = DefaultDispatcherProvider
) : ForumListUseCase {
    /**
     * Created on first access and reused after that, so every doAfterOperation call writes to the
     * same event that observers read.
     */
    override val operationEvent: SingleLiveEvent<ForumOperation> by lazy { SingleLiveEvent<ForumOperation>() }

    /**
     * Nothing runs until subscription, and fromCallable reads the modify data again on each
     * subscription. zip subscribes to all five sources and emits once each one succeeds. An error
     * in any source fails the whole result, and so does a profile stream that ends empty
     * (firstOrError).
     */
    override operator fun invoke(forumRequest: ForumRequest): Single<List<Article>> {
        // 這裡延伸出加工後的文章
        // Step1:
        // profile 讀取
        val userProfileSingle = userProfileUseCase.getProfile().firstOrError()
            .subscribeOn(Schedulers.io())

        // Step2:
        // modify 讀取
        val userModifyData = Single.fromCallable { userModifyRepository.getModifyData() }

        // 過濾封鎖的內容
        // forum → articles → (filter) → article
        // blocklistUseCase → (get) → blockIds
        // 映射封鎖名單來 filter 文章
        return Single.zip(
            forumListRepository.getArticles(forumRequest.toRepositoryRequest()),
            blocklistUseCase.getChannelBlockByUser(),
            blocklistUseCase.getChannelBlockUser(),
            userProfileSingle,
            userModifyData
        ) { articles, channelBlockByUser, channelBlockUser, userProfile, modifyData ->
            // step1: 加工
            val blockList = channelBlockByUser.plus(channelBlockUser)
            // Order matters: blocked authors are removed from the raw articles, and deleted ones
            // are removed from the converted articles. An article is dropped if its id is any key
            // in articleDeleteState, whatever that key's value. For example, block lists [1, 2]
            // and [3] drop every article whose author channelId is 1, 2 or 3.
            articles
                .filterNot { it.author.channelId in blockList }
                .map { it.toUseCaseArticle(userProfile).combinedWithModifiedData(modifyData) }
                // step2: 過濾刪除的文章
                .filterNot { it.articleId in modifyData.articleDeleteState.keys }
        }
    }


    override suspend fun doAfterOperation(operation: ForumOperation) {
        // withContext moves the write to dispatcher.main() and suspends the caller until it is
        // done; the dispatcher is DefaultDispatcherProvider unless the constructor is given
        // another.
        withContext(dispatcher.main()) {
            operationEvent.value = operation
        }
    }
}
