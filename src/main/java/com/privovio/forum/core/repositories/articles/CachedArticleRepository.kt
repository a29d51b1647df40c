package com.privovio.forum.core.repositories.articles

import com.privovio.forum.core.articles.entities.EditArticleInfo
import com.privovio.forum.core.articles.entities.Media
import com.privovio.forum.core.articles.entities.OpenGraph
import com.privovio.forum.core.articles.entities.StockTag
import com.privovio.forum.core.pagination.Pagination
import com.privovio.forum.core.repositories.articles.dto.ArticleDTO
import com.privovio.forum.core.repositories.articles.dto.WrappedArticleDTO
import com.privovio.forum.core.repositories.paginations.ArticleIdPagination
import com.privovio.forum.core.repositories.paginations.CachingArticleDTOPagination
import com.privovio.forum.core.repositories.paginations.CollectedArticleDTOPagination
import com.privovio.forum.core.repositories.paginations.CreatedArticlePagination
import com.privovio.forum.core.repositories.paginations.MutexPagination

/**
 * Articles through [cache]: a single article is read from the cache while it is fresh; feeds put
 * every article they read in the cache and show the member's own new posts and local collections
 * on their first page; creating, collecting, deleting and editing change the cached copies.
 * [memberId] is the signed-in member whose collections are kept; [cacheDuration] the cache's.
 */
internal class CachedArticleRepository(
    private val appId: Int,
    private val memberId: Long,
    private val cache: ArticleCache,
    private val wrapped: ArticleRepository,
    private val cacheDuration: Long
) : WrappedArticleRepository(wrapped) {

    private val collectedIds get() = cache.collectedIdCache(memberId)

    override suspend fun getSingleArticle(id: Long): Result<ArticleDTO> =
        cache.get(id)?.let { Result.success(it) } ?: wrapped.getSingleArticle(id).onSuccess { cache.insert(it) }

    override suspend fun getByChannels(channelName: List<String>): Pagination<ArticleDTO> {
        val cached: Pagination<ArticleDTO> = ArticleIdPagination(
            CachingArticleDTOPagination(wrapped.getByChannels(channelName), mutableListOf(), cache),
            cache,
            wrapped
        )
        return MutexPagination(
            CreatedArticlePagination(appId, channelName, cache, CollectedArticleDTOPagination(channelName, cache, collectedIds, cached))
        )
    }

    /** Reads the new article back and keeps it among the member's local posts; the id is returned either way. */
    private suspend fun Result<Long>.keepCreated(): Result<Long> = onSuccess { id ->
        wrapped.getSingleArticle(id).onSuccess { cache.insertCreated(it) }
    }

    override suspend fun create(title: String, content: String, tags: List<StockTag>, media: List<Media>, openGraph: OpenGraph): Result<Long> =
        super.create(title, content, tags, media, openGraph).keepCreated()

    override suspend fun createColumnArticle(title: String, content: String, tags: List<StockTag>, media: List<Media>, openGraph: OpenGraph): Result<Long> =
        super.createColumnArticle(title, content, tags, media, openGraph).keepCreated()

    override suspend fun createQuestion(content: String, isAnonymous: Boolean, tags: List<StockTag>, media: List<Media>, openGraph: OpenGraph): Result<Long> =
        super.createQuestion(content, isAnonymous, tags, media, openGraph).keepCreated()

    override suspend fun createGroupArticle(groupId: Long, content: String, asPosition: Boolean, tags: List<StockTag>, media: List<Media>, openGraph: OpenGraph): Result<Long> =
        super.createGroupArticle(groupId, content, asPosition, tags, media, openGraph).keepCreated()

    override suspend fun createSpaceArticle(boardId: Long, title: String, content: String, tags: List<StockTag>, media: List<Media>, openGraph: OpenGraph): Result<Long> =
        super.createSpaceArticle(boardId, title, content, tags, media, openGraph).keepCreated()

    override suspend fun delete(id: Long): Result<Unit> = super.delete(id).onSuccess { cache.remove(id) }

    override suspend fun deleteSpaceArticle(articleId: Long): Result<Unit> = super.deleteSpaceArticle(articleId).onSuccess { cache.remove(articleId) }

    override suspend fun unsend(articleId: Long): Result<Unit> = super.unsend(articleId).onSuccess { cache.remove(articleId) }

    /** An edited article is read again from the server and its cached copy replaced; if that read fails it is dropped from the cache. */
    override suspend fun update(id: Long, editInfo: EditArticleInfo): Result<Unit> = super.update(id, editInfo).onSuccess {
        wrapped.getSingleArticle(id).onSuccess { cache.update(it) }.onFailure { cache.remove(id) }
    }

    override suspend fun collectArticle(id: Long): Result<Unit> = super.collectArticle(id).onSuccess {
        collectedIds.add(id)
        setCollected(id, true)
    }

    override suspend fun removeCollectedArticle(id: Long): Result<Unit> = super.removeCollectedArticle(id).onSuccess {
        collectedIds.remove(id)
        setCollected(id, false)
    }

    private fun setCollected(id: Long, collected: Boolean) {
        val old = cache.get(id) ?: return
        if (old.isCollected() == collected) return
        cache.update(object : WrappedArticleDTO(old) {
            override fun isCollected(): Boolean = collected
            override fun collectedCount(): Int = (old.collectedCount() + if (collected) 1 else -1).coerceAtLeast(0)
        })
    }
}
