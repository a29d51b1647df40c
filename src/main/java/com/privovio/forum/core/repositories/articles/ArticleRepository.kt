/*
 * Declares the article operations the forum core relies on, including channel, board and
 * recommendation feeds, chat messages, promoted and pinned letters, and single-article actions
 * such as create, edit, delete, collect, interest and exchange. Paged feeds return Pagination,
 * while single operations wrap their outcome in Result, so implementations report failures through
 * the Result rather than by throwing. The create variants return Result<Long> and differ in their
 * target (board, group or space) and in their extra flags.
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

interface ArticleRepository {
    /**
     * Unlike most methods here, it takes a list of channel names and returns a Pagination instead
     * of a Result.
     */
    suspend fun getByChannels(channelName: List<String>): Pagination<ArticleDTO>

    /**
     * @param memberId 想查詢的會員ID
     */
    suspend fun isMemberSubscribe(memberId: Long): Result<Boolean>
    /**
     * @param boardId : subId
     */
    suspend fun getBoardArticles(
        boardId: Long,
        oldToNew: Boolean,
        startWeight: Long?,
    ): Pagination<ArticleDTO>

    /**
     * Takes the same board, direction and startWeight paging inputs as getBoardArticles, but
     * yields chat-shaped DTOs.
     */
    suspend fun getMessages(
        boardId: Long,
        oldToNew: Boolean,
        startWeight: Long?,
    ): Pagination<ChatArticleDTO>

    suspend fun getPromotedArticles(): Pagination<PromotedArticleDTO>

    /**
     * 取得被置頂的信
     */
    suspend fun getPinPromotedArticles(): Result<List<PromotedArticleDTO>>

    /**
     * Failure, including a missing article, is reported through the Result instead of through a
     * nullable value.
     */
    suspend fun getSingleArticle(id: Long): Result<ArticleDTO>

    suspend fun delete(id: Long): Result<Unit>

    suspend fun interest(id: Long): Result<Unit>

    suspend fun create(
        title: String,
        content: String,
        tags: List<StockTag>,
        media: List<Media>,
        openGraph: OpenGraph,
    ): Result<Long>

    /**
     * The asPosition flag and the groupId are what set this apart from the plain create call.
     */
    suspend fun createGroupArticle(
        groupId: Long,
        content: String,
        asPosition: Boolean,
        tags: List<StockTag>,
        media: List<Media>,
        openGraph: OpenGraph,
    ): Result<Long>

    suspend fun collectArticle(id: Long): Result<Unit>

    /**
     * Has no title parameter, unlike create and createColumnArticle, and adds the isAnonymous
     * flag.
     */
    suspend fun createQuestion(
        content: String,
        isAnonymous: Boolean,
        tags: List<StockTag>,
        media: List<Media>,
        openGraph: OpenGraph,
    ): Result<Long>


    /**
     * Takes an id, like collectArticle, and returns a Result<Unit>.
     */
    suspend fun removeCollectedArticle(id: Long): Result<Unit>

    suspend fun getRecommendation(): Pagination<ArticleDTO>

    suspend fun unsend(articleId: Long): Result<Unit>

    suspend fun createColumnArticle(
        title: String,
        content: String,
        tags: List<StockTag>,
        media: List<Media>,
        openGraph: OpenGraph,
    ): Result<Long>

    /**
     * All edited values arrive in a single EditArticleInfo rather than as separate parameters as
     * in the create calls.
     */
    suspend fun update(
        id: Long,
        editInfo: EditArticleInfo,
    ): Result<Unit>

    /**
     * Pairs with getExchangeCounter, which reads per-member counts for this exchange through a
     * DTO.
     */
    suspend fun exchangeForColumnArticle(articleId: Long): Result<Unit>

    suspend fun getExchangeCounter(memberId: Long): Result<ExchangeCounterDTO>

    /**
     * @param boardId 看板id
     * @param title 標題
     */
    suspend fun createSpaceArticle(boardId: Long,
                                   title: String,
                                   content: String,
                                   tags: List<StockTag>,
                                   media: List<Media>,
                                   openGraph: OpenGraph): Result<Long>

    /**
     * 刪除看板文章
     * @param articleId 文章id
     */
    suspend fun deleteSpaceArticle(articleId: Long): Result<Unit>
}
