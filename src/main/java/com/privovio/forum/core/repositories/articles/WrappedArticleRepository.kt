/*
 * Forwards each article-repository operation declared here to another ArticleRepository held in
 * one private field, passing arguments unchanged and returning the delegate's Result or Pagination
 * as is. It keeps no state of its own and requires no call order beyond what the delegate
 * requires. Because the class and its overrides are open, a subclass can replace chosen operations
 * and inherit plain forwarding for the rest.
 */
package com.privovio.forum.core.repositories.articles

import com.privovio.forum.core.articles.entities.EditArticleInfo
import com.privovio.forum.core.articles.entities.Media
import com.privovio.forum.core.articles.entities.OpenGraph
import com.privovio.forum.core.articles.entities.StockTag
import com.privovio.forum.core.pagination.Pagination
import com.privovio.forum.core.repositories.articles.dto.ArticleDTO
import com.privovio.forum.core.repositories.articles.dto.ChatArticleDTO
import com.privovio.forum.core.repositories.articles.dto.ExchangeCounterDTO
import com.privovio.forum.core.repositories.articles.dto.promoted.PromotedArticleDTO

/**
 * repo is the delegate for every method below. It is set once at construction and never
 * reassigned. Being private, it is reachable from a subclass only through super calls to these
 * overrides.
 */
open class WrappedArticleRepository(private val repo: ArticleRepository) : ArticleRepository {

    /**
     * Nothing is caught or mapped here. A failed Result from the delegate comes back untouched,
     * and anything the delegate throws propagates to the caller.
     */
    override suspend fun collectArticle(id: Long): Result<Unit> {
        return repo.collectArticle(id)
    }

    /**
     * The five create variants differ only in their leading arguments. Each returns whatever
     * Result<Long> the delegate yields.
     */
    override suspend fun create(
        title: String,
        content: String,
        tags: List<StockTag>,
        media: List<Media>,
        openGraph: OpenGraph
    ): Result<Long> {
        return repo.create(title, content, tags, media, openGraph)
    }

    override suspend fun createColumnArticle(
        title: String,
        content: String,
        tags: List<StockTag>,
        media: List<Media>,
        openGraph: OpenGraph
    ): Result<Long> {
        return repo.createColumnArticle(title, content, tags, media, openGraph)
    }

    override suspend fun createGroupArticle(
        groupId: Long,
        content: String,
        asPosition: Boolean,
        tags: List<StockTag>,
        media: List<Media>,
        openGraph: OpenGraph
    ): Result<Long> {
        return repo.createGroupArticle(groupId, content, asPosition, tags, media, openGraph)
    }

    override suspend fun createQuestion(
        content: String,
        isAnonymous: Boolean,
        tags: List<StockTag>,
        media: List<Media>,
        openGraph: OpenGraph
    ): Result<Long> {
        return repo.createQuestion(content, isAnonymous, tags, media, openGraph)
    }

    override suspend fun createSpaceArticle(
        boardId: Long,
        title: String,
        content: String,
        tags: List<StockTag>,
        media: List<Media>,
        openGraph: OpenGraph
    ): Result<Long> {
        return repo.createSpaceArticle(boardId, title, content, tags, media, openGraph)
    }

    override suspend fun delete(id: Long): Result<Unit> {
        return repo.delete(id)
    }

    override suspend fun deleteSpaceArticle(articleId: Long): Result<Unit> {
        return repo.deleteSpaceArticle(articleId)
    }

    override suspend fun exchangeForColumnArticle(articleId: Long): Result<Unit> {
        return repo.exchangeForColumnArticle(articleId)
    }

    /**
     * startWeight may be null and is forwarded as null. How it and oldToNew shape the page is
     * decided by the delegate alone.
     */
    override suspend fun getBoardArticles(
        boardId: Long,
        oldToNew: Boolean,
        startWeight: Long?
    ): Pagination<ArticleDTO> {
        return repo.getBoardArticles(boardId, oldToNew, startWeight)
    }

    override suspend fun getByChannels(channelName: List<String>): Pagination<ArticleDTO> {
        return repo.getByChannels(channelName)
    }

    override suspend fun getExchangeCounter(memberId: Long): Result<ExchangeCounterDTO> {
        return repo.getExchangeCounter(memberId)
    }

    /**
     * Takes the same parameters as getBoardArticles but returns the delegate's ChatArticleDTO
     * pages rather than ArticleDTO pages.
     */
    override suspend fun getMessages(
        boardId: Long,
        oldToNew: Boolean,
        startWeight: Long?
    ): Pagination<ChatArticleDTO> {
        return repo.getMessages(boardId, oldToNew, startWeight)
    }

    /**
     * Pinned promotions arrive as a single Result list, while getPromotedArticles below returns a
     * Pagination; neither shape is converted here.
     */
    override suspend fun getPinPromotedArticles(): Result<List<PromotedArticleDTO>> {
        return repo.getPinPromotedArticles()
    }

    override suspend fun getPromotedArticles(): Pagination<PromotedArticleDTO> {
        return repo.getPromotedArticles()
    }

    override suspend fun getRecommendation(): Pagination<ArticleDTO> {
        return repo.getRecommendation()
    }

    override suspend fun getSingleArticle(id: Long): Result<ArticleDTO> {
        return repo.getSingleArticle(id)
    }

    override suspend fun interest(id: Long): Result<Unit> {
        return repo.interest(id)
    }

    override suspend fun isMemberSubscribe(memberId: Long): Result<Boolean> {
        return repo.isMemberSubscribe(memberId)
    }

    override suspend fun removeCollectedArticle(id: Long): Result<Unit> {
        return repo.removeCollectedArticle(id)
    }

    override suspend fun unsend(articleId: Long): Result<Unit> {
        return repo.unsend(articleId)
    }

    /**
     * A subclass overriding update must still call super or repo, otherwise the edit never reaches
     * the delegate.
     */
    override suspend fun update(id: Long, editInfo: EditArticleInfo): Result<Unit> {
        return repo.update(id, editInfo)
    }
}
