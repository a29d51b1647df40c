/*
 * Turns five backend article actions into RxJava Completables: bookmark, remove bookmark, like,
 * delete and report. Each method runs its suspending call inside rxSingle on the dispatcher's
 * compute context and unwraps the response with getOrThrow. It reads isSuccess, treating null as
 * false, and flatMapCompletable then turns true into completion and false into
 * RequestFailedException. An exception thrown by the call or by getOrThrow reaches the subscriber
 * as the Completable's error.
 */
package com.privovio.discussblock.model.repository.forum.operation

import com.privovio.backend2.mobileocean.service.MobileOceanWeb
import com.privovio.backend2.ocean.service.OceanWeb
import com.privovio.core.DefaultDispatcherProvider
import com.privovio.core.DispatcherProvider
import com.privovio.discussblock.model.vo.RequestFailedException
import io.reactivex.Completable
import kotlinx.coroutines.rx2.rxSingle

/**
 * The dispatcher defaults to DefaultDispatcherProvider. Passing another provider changes the
 * context that every call below runs on.
 */
class ArticleOperationRepositoryImpl(
    private val mobileOceanWeb: MobileOceanWeb,
    private val oceanWeb: OceanWeb,
    private val dispatcher: DispatcherProvider = DefaultDispatcherProvider
) : ArticleOperationRepository {

    /**
     * @see ArticleOperationRepository.bookmarkArticle
     */
    override fun bookmarkArticle(articleId: Long): Completable {
        // rxSingle is cold, so the request is sent once for each subscription. Subscribing twice
        // sends two requests.
        return rxSingle<Boolean>(context = dispatcher.compute()) {
            // Passing true sets the collect state on. The same endpoint with false below clears
            // it. A null isSuccess fails with RequestFailedException rather than completing.
            return@rxSingle oceanWeb.changeCollectArticleState(
                articleId,
                true
            ).getOrThrow().isSuccess ?: false
        }.flatMapCompletable { isSuccess ->
            if (isSuccess) Completable.complete()
            else Completable.error(RequestFailedException())
        }
    }

    /**
     * @see ArticleOperationRepository.cancelBookmarkArticle
     */
    override fun cancelBookmarkArticle(articleId: Long): Completable {
        return rxSingle<Boolean>(context = dispatcher.compute()) {
            return@rxSingle oceanWeb.changeCollectArticleState(
                articleId,
                false
            ).getOrThrow().isSuccess ?: false
        }.flatMapCompletable { isSuccess ->
            if (isSuccess) Completable.complete()
            else Completable.error(RequestFailedException())
        }
    }

    /**
     * @see ArticleOperationRepository.likeArticle
     */
    override fun likeArticle(articleId: Long): Completable {
        return rxSingle<Boolean>(context = dispatcher.compute()) {
            // Liking goes through mobileOceanWeb, while the other four actions go through
            // oceanWeb.
            return@rxSingle mobileOceanWeb.likeArticle(articleId).getOrThrow().isSuccess ?: false
        }.flatMapCompletable { isSuccess ->
            if (isSuccess) Completable.complete()
            else Completable.error(RequestFailedException())
        }
    }

    /**
     * @see ArticleOperationRepository.deleteArticle
     */
    override fun deleteArticle(articleId: Long): Completable {
        return rxSingle<Boolean>(context = dispatcher.compute()) {
            return@rxSingle oceanWeb.deleteArticle(articleId).getOrThrow().isSuccess ?: false
        }.flatMapCompletable { isSuccess ->
            if (isSuccess) Completable.complete()
            else Completable.error(RequestFailedException())
        }
    }

    /**
     * @see ArticleOperationRepository.reportArticle
     */
    override fun reportArticle(articleId: Long, reason: String): Completable {
        return rxSingle<Boolean>(context = dispatcher.compute()) {
            // The reason is forwarded as given, with no check here for empty text.
            return@rxSingle oceanWeb.impeachArticle(
                articleId,
                reason
            ).getOrThrow().isSuccess ?: false
        }.flatMapCompletable { isSuccess ->
            if (isSuccess) Completable.complete()
            else Completable.error(RequestFailedException())
        }
    }

}
