/*
 * Implements the article repository on top of the ForumOceanWeb service. Feed queries return
 * pagination objects, and three of them are wrapped in ForumOceanFailurePagination. Single lookups
 * and writes call the service directly and reshape its Result. Responses that carry commodity tags
 * first get market data preloaded through CommodityRepository, then go into DTO adapters that also
 * receive the shared Setting. Most write paths send failures through backend2ExceptionParsed, but
 * some first map specific HTTP status codes to domain exceptions. The class holds no mutable
 * state, so every call shares the same setting, service, commodityRepo and pageCount.
 */
package com.privovio.forum.core.repositories.articles

import com.privovio.backend2.base.model.setting.Setting
import com.privovio.backend2.forumocean.service.ForumOceanWeb
import com.privovio.backend2.forumocean.service.api.article.create.variable.Content
import com.privovio.backend2.forumocean.service.api.article.update.UpdateArticleHelper
import com.privovio.forum.core.ContentDeletedException
import com.privovio.forum.core.FailureException
import com.privovio.forum.core.LimitExceedException
import com.privovio.forum.core.NoSpacePermissionException
import com.privovio.forum.core.PermissionExistException
import com.privovio.forum.core.RelationChangedException
import com.privovio.forum.core.articles.entities.EditArticleInfo
import com.privovio.forum.core.articles.entities.Media
import com.privovio.forum.core.articles.entities.OpenGraph
import com.privovio.forum.core.articles.entities.StockTag
import com.privovio.forum.core.pagination.Pagination
import com.privovio.forum.core.repositories.backend2ExceptionParsed
import com.privovio.forum.core.repositories.articles.dto.ArticleDTO
import com.privovio.forum.core.repositories.articles.dto.Backend2ArticleV2DTO
import com.privovio.forum.core.repositories.articles.dto.Backend2ExchangeCountDTO
import com.privovio.forum.core.repositories.articles.dto.Backend2PromotedDTO
import com.privovio.forum.core.repositories.articles.dto.ChatArticleDTO
import com.privovio.forum.core.repositories.articles.dto.ExchangeCounterDTO
import com.privovio.forum.core.repositories.articles.dto.promoted.PromotedArticleDTO
import com.privovio.forum.core.repositories.articles.dto.toBackend2DTO
import com.privovio.forum.core.repositories.commodities.CommodityRepository
import com.privovio.forum.core.repositories.paginations.DTOBoardArticlePagination
import com.privovio.forum.core.repositories.paginations.DTOChatMessagePagination
import com.privovio.forum.core.repositories.paginations.ForumOceanFailurePagination
import com.privovio.forum.core.repositories.paginations.PromotedArticlePagination
import com.privovio.forum.core.repositories.paginations.RecommendationPagination
import com.privovio.forum.core.repositories.paginations.WeightArticlePagination
import retrofit2.HttpException
import java.net.HttpURLConnection

/**
 * pageCount defaults to 10 and is given only to the channel, recommendation and promoted
 * paginations, not to the chat or board ones.
 */
class ForumOceanArticleRepository(
    private val setting: Setting,
    private val service: ForumOceanWeb,
    private val commodityRepo: CommodityRepository,
    private val pageCount: Int = 10
) : ArticleRepository {

    /**
     * The method calls no service itself. It builds a WeightArticlePagination over the channel
     * names and wraps it so that ForumOceanFailurePagination handles that pagination's failures.
     */
    override suspend fun getByChannels(channelName: List<String>): Pagination<ArticleDTO> {
        return ForumOceanFailurePagination(
            WeightArticlePagination(
                commodityRepo,
                setting,
                service,
                channelName,
                pageCount
            )
        )
    }

    override suspend fun getRecommendation(): Pagination<ArticleDTO> {
        return ForumOceanFailurePagination(
            RecommendationPagination(
                setting,
                service,
                commodityRepo,
                pageCount,
            )
        )
    }

    /**
     * Unlike getPromotedArticles this returns one list, not a pagination. A service failure is
     * returned as is, without backend2ExceptionParsed, and mapCatching turns any exception thrown
     * while preloading markets into a failure.
     */
    override suspend fun getPinPromotedArticles(): Result<List<PromotedArticleDTO>> {
        return service.getPinPromotedArticles().mapCatching {
            // An item whose article content or commodity tags are null gets an empty market map
            // instead of a lookup.
            it.map { dto ->
                val markets = dto.articleContent?.commodityTags?.let { tags ->
                    tags.getPreloadTagMarkets(commodityRepo)
                } ?: emptyMap()
                Backend2PromotedDTO(
                    setting,
                    dto,
                    markets,
                )
            }
        }
    }

    override suspend fun getPromotedArticles(): Pagination<PromotedArticleDTO> {
        return ForumOceanFailurePagination(
            PromotedArticlePagination(
                setting,
                service,
                commodityRepo,
                pageCount,
            )
        )
    }

    override suspend fun getSingleArticle(id: Long): Result<ArticleDTO> {
        // Markets are preloaded the same way as for promoted articles, so the DTO already holds
        // market data when the caller gets it.
        val articleDTO = service.getArticleV2(id).mapCatching {
            val markets = it.articleContent?.commodityTags?.let { tags ->
                tags.getPreloadTagMarkets(commodityRepo)
            } ?: emptyMap()
            Backend2ArticleV2DTO(
                setting,
                it,
                markets
            )
        }

        // The returns inside this lambda leave getSingleArticle itself, because fold is inline.
        // Only HTTP 404 and 403 are mapped here. Any other status, and any exception that is not
        // an HttpException, reaches backend2ExceptionParsed(articleDTO).
        return articleDTO.fold(
            onSuccess = { Result.success(it) },
            onFailure = { throwable ->
                if (throwable is HttpException) {
                    when (throwable.code()) {
                        HttpURLConnection.HTTP_NOT_FOUND -> {
                            return Result.failure(ContentDeletedException())
                        }
                        HttpURLConnection.HTTP_FORBIDDEN -> {
                            // A forbidden response mentioning a groupId means the user has no access to the space
                            val errorBody = throwable.response()?.errorBody()?.string().orEmpty()
                            return if (errorBody.contains("groupId")) {
                                Result.failure(NoSpacePermissionException(errorBody))
                            } else {
                                Result.failure(RelationChangedException())
                            }
                        }
                    }
                }
                backend2ExceptionParsed(articleDTO)
            }
        )
    }

    override suspend fun create(
        title: String,
        content: String,
        tags: List<StockTag>,
        media: List<Media>,
        openGraph: OpenGraph
    ): Result<Long> {
        // An empty title becomes null through takeIf, so the service receives no title, not an
        // empty string.
        val article: Content.Article = Content.Article.General(
            title = title.takeIf { it.isNotEmpty() },
            text = content,
            multimedia = media.toBackend2DTO(),
            commodityTags = tags.toBackend2DTO(),
            openGraph = openGraph.toBackend2DTO(),
        )
        return backend2ExceptionParsed(
            service.createArticle(
                article
            ).mapCatching {
                // A success response with no articleId yields -1 instead of a failure, so callers
                // must treat -1 as an unknown id.
                it.articleId ?: -1
            }
        )
    }

    override suspend fun createColumnArticle(
        title: String,
        content: String,
        tags: List<StockTag>,
        media: List<Media>,
        openGraph: OpenGraph
    ): Result<Long> {
        // Unlike General articles, the title is passed unchanged even when empty.
        val article: Content.Article = Content.Article.Column(
            text = content,
            multimedia = media.toBackend2DTO(),
            commodityTags = tags.toBackend2DTO(),
            title = title,
            openGraph = openGraph.toBackend2DTO(),
        )
        return backend2ExceptionParsed(
            service.createArticle(
                article
            ).mapCatching {
                it.articleId ?: -1
            }
        )
    }

    override suspend fun createQuestion(
        content: String,
        isAnonymous: Boolean,
        tags: List<StockTag>,
        media: List<Media>,
        openGraph: OpenGraph
    ): Result<Long> {
        // Questions go to createQuestion, not createArticle. isAnonymous true sends an empty Any()
        // object for anonymous, and false sends null.
        val question = Content.Question(
            content = content,
            multimedia = media.toBackend2DTO(),
            anonymous = if (isAnonymous) Any() else null,
            commodityTag = tags.toBackend2DTO(),
            openGraph = openGraph.toBackend2DTO(),
        )
        return backend2ExceptionParsed(
            service.createQuestion(
                question,
            ).mapCatching {
                // A missing id becomes -1, as in create.
                it.articleId ?: -1
            }
        )
    }

    override suspend fun createGroupArticle(
        groupId: Long,
        content: String,
        asPosition: Boolean,
        tags: List<StockTag>,
        media: List<Media>,
        openGraph: OpenGraph
    ): Result<Long> {
        // asPosition follows the same pattern as anonymity: true sends Any() as isHolding, false
        // sends null.
        val article: Content.Article = Content.Article.Group(
            groupId = groupId,
            text = content,
            multimedia = media.toBackend2DTO(),
            commodityTags = tags.toBackend2DTO(),
            isHolding = if (asPosition) Any() else null,
            openGraph = openGraph.toBackend2DTO(),
        )
        return backend2ExceptionParsed(
            service.createArticle(
                article
            ).mapCatching {
                it.articleId ?: -1
            }
        )
    }

    /**
     * Title and text are set only when non-null, so null leaves them as they are. Media and open
     * graph are always touched, either set or deleted.
     */
    override suspend fun update(
        id: Long,
        editInfo: EditArticleInfo
    ): Result<Unit> {
        val updateInfo = UpdateArticleHelper().also { helper ->
            editInfo.title()?.let {
                helper.setTitle(it)
            }
            editInfo.content()?.let {
                helper.setText(it)
            }
            val media = editInfo.media()
            // Null and empty media both clear the article's multimedia; there is no way to leave
            // media unchanged.
            if (media.isNullOrEmpty()) {
                helper.deleteMultiMedia()
            } else {
                helper.setMultiMedia(media.toBackend2DTO())
            }
            // Open graph is deleted both when editInfo has none and when its conversion returns
            // null.
            val openGraph = editInfo.openGraph()
            if (openGraph != null) {
                openGraph.toBackend2DTO()?.let {
                    helper.setOpenGraph(it)
                } ?: run {
                    helper.deleteOpenGraph()
                }
            } else {
                helper.deleteOpenGraph()
            }
        }
        return backend2ExceptionParsed(service.updateArticle(id, updateInfo))
    }

    override suspend fun delete(id: Long): Result<Unit> {
        return backend2ExceptionParsed(
            service.deleteArticle(
                articleId = id,
            )
        )
    }

    /**
     * The service result is returned without backend2ExceptionParsed, so callers see the raw
     * failure.
     */
    override suspend fun deleteSpaceArticle(articleId: Long): Result<Unit> {
        return service.deleteGroupArticle(
            articleId = articleId,
        )
    }

    override suspend fun interest(id: Long): Result<Unit> {
        return backend2ExceptionParsed(service.createArticleInterest(articleId = id))
    }

    override suspend fun collectArticle(id: Long): Result<Unit> {
        return backend2ExceptionParsed(service.createCollection(articleId = id))
    }

    override suspend fun removeCollectedArticle(id: Long): Result<Unit> {
        return backend2ExceptionParsed(service.deleteCollection(articleId = id))
    }

    /**
     * runCatching catches exceptions thrown by the call itself. A failed Result the call returns
     * is handled inside mapCatching, where each throw becomes the returned failure.
     */
    override suspend fun exchangeForColumnArticle(articleId: Long): Result<Unit> {
        return kotlin.runCatching {
            service.exchangeColumnArticle(articleId = articleId)
        }.mapCatching {
            if (it.isSuccess) {
                Unit
            } else {
                // Status codes are read from the parsed FailureException. For example, 402 gives
                // LimitExceedException, 400 gives PermissionExistException, and any other code,
                // such as 500, rethrows the parsed exception.
                val result = backend2ExceptionParsed(it)
                if (result.exceptionOrNull() is FailureException) {
                    val failException = result.exceptionOrNull() as FailureException
                    if (failException.code == HttpURLConnection.HTTP_PAYMENT_REQUIRED) {
                        throw LimitExceedException()
                    } else if (failException.code == HttpURLConnection.HTTP_BAD_REQUEST) {
                        throw PermissionExistException()
                    }
                }
                // If the parsed result has no exception, a plain Exception is thrown so the
                // outcome is still a failure.
                throw result.exceptionOrNull() ?: Exception()
            }
        }
    }

    override suspend fun getExchangeCounter(memberId: Long): Result<ExchangeCounterDTO> {
        return backend2ExceptionParsed(
            service.getExchangeCount(memberId = memberId).mapCatching {
                // The raw count response is wrapped in Backend2ExchangeCountDTO before failures
                // are parsed.
                Backend2ExchangeCountDTO(
                    dto = it
                )
            }
        )
    }

    override suspend fun isMemberSubscribe(memberId: Long): Result<Boolean> {
        return backend2ExceptionParsed(
            service.isMemberSubscribe(memberId)
        )
    }

    override suspend fun createSpaceArticle(
        boardId: Long,
        title: String,
        content: String,
        tags: List<StockTag>,
        media: List<Media>,
        openGraph: OpenGraph,
    ): Result<Long> {
        // A General article is built with the same empty-title rule as create. Unlike
        // createGroupArticle, it is posted through createGroupArticle on the service, addressed by
        // boardId.
        val article = Content.Article.General(
            title = title.takeIf { it.isNotEmpty() },
            text = content,
            multimedia = media.toBackend2DTO(),
            commodityTags = tags.toBackend2DTO(),
            openGraph = openGraph.toBackend2DTO(),
        )
        return backend2ExceptionParsed(
            service.createGroupArticle(
                boardId = boardId,
                content = article,
            ).mapCatching {
                // A missing id becomes -1 here as well.
                it.articleId ?: -1
            }
        )
    }

    override suspend fun getMessages(
        boardId: Long,
        oldToNew: Boolean,
        startWeight: Long?,
    ): Pagination<ChatArticleDTO> {
        // Chat and board paginations are not wrapped in ForumOceanFailurePagination and do not
        // receive pageCount. A null startWeight is passed on as requestWeight.
        return DTOChatMessagePagination(
            setting = setting,
            web = service,
            commodityRepo = commodityRepo,
            boardId = boardId,
            oldToNew = oldToNew,
            requestWeight = startWeight,
        )
    }

    override suspend fun getBoardArticles(
        boardId: Long,
        oldToNew: Boolean,
        startWeight: Long?
    ): Pagination<ArticleDTO> {
        // This takes the same arguments as getMessages but yields ArticleDTO pages instead of
        // ChatArticleDTO.
        return DTOBoardArticlePagination(
            setting = setting,
            web = service,
            commodityRepo = commodityRepo,
            boardId = boardId,
            oldToNew = oldToNew,
            requestWeight = startWeight,
        )
    }

    override suspend fun unsend(articleId: Long): Result<Unit> {
        // Like deleteSpaceArticle, the service result is returned unparsed.
        return service.unsendArticle(
            articleId,
        )
    }
}
