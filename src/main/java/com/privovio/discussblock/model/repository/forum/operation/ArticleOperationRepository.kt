/*
 * Sends the per-article actions (bookmark, cancel bookmark, like, delete, report with a reason),
 * each as a Completable that only signals done or failed.
 */
package com.privovio.discussblock.model.repository.forum.operation

import io.reactivex.Completable

interface ArticleOperationRepository {
    fun bookmarkArticle(articleId: Long): Completable
    fun cancelBookmarkArticle(articleId: Long): Completable
    fun likeArticle(articleId: Long): Completable
    fun deleteArticle(articleId: Long): Completable
    fun reportArticle(articleId: Long, reason: String): Completable
}
