/*
 * Keeps cached articles in step with comment writes. After a create or delete through the
 * superclass succeeds, the matching cached article is replaced by an anonymous WrappedArticleDTO
 * that delegates to the old entry and overrides only the changed values. Articles absent from the
 * cache are left alone, and a failed write skips the cache step.
 */
package com.privovio.forum.core.repositories.comments

import com.privovio.forum.core.comments.entities.getCommentParentId
import com.privovio.forum.core.repositories.articles.ArticleCache
import com.privovio.forum.core.repositories.articles.dto.WrappedArticleDTO

internal class CachedCommentRepository(
    private val articleCache: ArticleCache,
    private val repo: CommentRepository
) : WrappedCommentRepository(
    repo = repo
) {

    override suspend fun create(
        articleId: Long,
        content: String,
        imageUris: List<String>
    ): Result<String> {
        return super.create(
            articleId = articleId,
            content = content,
            imageUris = imageUris
        ).mapCatching { newCreateId ->
            val articleCacheValue = articleCache.get(articleId)
            articleCacheValue?.let { oldArticle ->
                articleCache.update(
                    newWrappedArticle = object : WrappedArticleDTO(
                        delegate = oldArticle
                    ) {
                        // Wrappers stack: an article cached with 4 comments reports 5 after one
                        // create and 6 after a second.
                        override fun commentCount(): Int {
                            return super.commentCount() + 1
                        }

                        override fun myCommentIndexes(): List<Int> {
                            // Include the new comment's index among the user's own comments
                            val result = super.myCommentIndexes().toHashSet()
                            // The id is "articleId-commentIndex"; toInt throws if the index is
                            // not an Int, turning the result into a failure although the comment
                            // was created.
                            newCreateId.substringAfter('-').toInt()
                                .takeIf { it >= 0 }
                                ?.let { result.add(it) }
                            return result.toList()
                        }
                    }
                )
            }
            // The created id is returned whether or not a cached article was updated.
            newCreateId
        }
    }

    override suspend fun delete(commentId: String): Result<Unit> {
        return super.delete(commentId).mapCatching {
            // A cache entry is looked up only when the comment id's parent part parses as a Long;
            // otherwise the delete still succeeds with nothing updated.
            val parentId: Long? = getCommentParentId(commentId)
                .toLongOrNull()

            parentId?.let { articleId ->
                val articleCacheValue = articleCache.get(articleId)
                articleCacheValue?.let { oldArticle ->
                    articleCache.update(
                        newWrappedArticle = object : WrappedArticleDTO(
                            delegate = oldArticle
                        ) {
                            // Reports one less than the entry it wraps, so a create followed by a
                            // delete on the same article brings the count back to its original
                            // value.
                            override fun commentCount(): Int {
                                return super.commentCount() - 1
                            }
                        }
                    )
                }
            }
        }
    }
}
