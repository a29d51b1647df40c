package com.privovio.forum.core.repositories.articles.dto

import com.privovio.backend2.forumocean.service.api.article.OpenGraph as NetOpenGraph
import com.privovio.backend2.forumocean.service.api.variable.request.mediatype.MediaType
import com.privovio.backend2.forumocean.service.api.variable.request.mediatype.Type
import com.privovio.backend2.forumocean.service.api.variable.response.articleresponse.ArticleResponseBody
import com.privovio.backend2.forumocean.service.api.variable.response.articleresponse.ArticleResponseBodyV2
import com.privovio.backend2.forumocean.service.api.variable.response.articleresponse.commoditytag.CommodityTagInfo
import com.privovio.backend2.forumocean.service.api.variable.response.articleresponse.commoditytag.StockType
import com.privovio.backend2.forumocean.service.api.variable.response.mediatype.MediaTypeInfo
import com.privovio.forum.core.Market
import com.privovio.forum.core.articles.entities.Article
import com.privovio.forum.core.articles.entities.Media
import com.privovio.forum.core.articles.entities.OpenGraph
import com.privovio.forum.core.articles.entities.StockTag
import com.privovio.forum.core.reactions.entities.ReactionType

/** An article as the forum answers it, before its author and stock names are looked up. */
interface ArticleDTO {
    fun id(): Long
    fun appId(): Int
    fun groupId(): Long
    fun content(): String
    fun type(): Article.Type
    fun authorId(): Long
    fun media(): List<MediaDTO>
    fun stockTags(): List<StockTagDTO>
    fun commentCount(): Int
    fun createdTime(): Long
    fun updatedTime(): Long
    fun isCollected(): Boolean
    fun collectedCount(): Int
    fun myReaction(): ReactionType
    fun reactions(): Map<ReactionType, Int>
    fun reactionCount(): Int
    fun title(): String
    fun questionContent(): QuestionContentDTO
    fun myCommentIndexes(): List<Int>
    fun isReported(): Boolean
    fun columnContent(): ColumnContentDTO
    fun spaceContent(): SpaceContentDTO
    fun openGraph(): OpenGraph
    fun isPromotedArticle(): Boolean
    fun isPinnedPromotedArticle(): Boolean
}

/** An [ArticleDTO] passing everything to [delegate]; subclasses change what they need. */
open class WrappedArticleDTO(private val delegate: ArticleDTO) : ArticleDTO by delegate

/** A medium attached to an article. */
interface MediaDTO {
    fun type(): Media.Type
    fun url(): String
}

/** A medium as the forum answers it; a type the forum names otherwise counts as a picture. */
class Backend2MediaDTO(private val info: MediaTypeInfo) : MediaDTO {
    override fun type(): Media.Type = when (info.type?.lowercase()) {
        "video" -> Media.Type.VIDEO
        "link" -> Media.Type.LINK
        else -> Media.Type.IMAGE
    }

    override fun url(): String = info.url.orEmpty()
}

/** A stock tagged on an article: its commodity key and market. */
interface StockTagDTO {
    fun id(): String
    fun market(): Market
}

class Backend2StockTagDTO(
    private val info: CommodityTagInfo,
    private val market: Market
) : StockTagDTO {
    override fun id(): String = info.commodityKey.orEmpty()
    override fun market(): Market = market
}

/** A question's own part: whether it is asked anonymously, by the signed-in member, for how many points. */
interface QuestionContentDTO {
    fun isAnonymous(): Boolean
    fun isAuthor(): Boolean
    fun askPoint(): Int
}

class Backend2QuestionContentDTO(
    private val isAuthor: Boolean,
    private val dto: ArticleResponseBody
) : QuestionContentDTO {
    override fun isAnonymous(): Boolean = dto.articleContent?.anonymous == true
    override fun isAuthor(): Boolean = isAuthor
    override fun askPoint(): Int = dto.articleContent?.askPoint ?: 0
}

class Backend2QuestionContentV2DTO(
    private val isAuthor: Boolean,
    private val dto: ArticleResponseBodyV2
) : QuestionContentDTO {
    override fun isAnonymous(): Boolean = dto.anonymous ?: false
    override fun isAuthor(): Boolean = isAuthor
    override fun askPoint(): Int = dto.articleContent?.askPoint ?: 0
}

/** A column article's own part: the points and donations it gathered. */
interface ColumnContentDTO {
    fun rewardPoints(): Int
    fun donateCount(): Int
}

class Backend2ColumnContentDTO(private val dto: ArticleResponseBody) : ColumnContentDTO {
    override fun rewardPoints(): Int = 0
    override fun donateCount(): Int = dto.donateCount ?: 0
}

class Backend2ColumnContentV2DTO(private val dto: ArticleResponseBodyV2) : ColumnContentDTO {
    override fun rewardPoints(): Int = dto.rewardPoints ?: 0
    override fun donateCount(): Int = dto.donateCount ?: 0
}

/** The board an article was posted in (-1: none). */
interface SpaceContentDTO {
    fun boardId(): Long
}

/** A link preview as the forum answers it. */
class Backend2OpenGraph(private val openGraph: NetOpenGraph) : OpenGraph {
    override fun siteName(): String = openGraph.siteName.orEmpty()
    override fun title(): String = openGraph.title.orEmpty()
    override fun description(): String = openGraph.description.orEmpty()
    override fun images(): String = openGraph.images.orEmpty()
    override fun videos(): String = openGraph.videos.orEmpty()
}

/** Media as the forum takes them in a new or changed article. */
fun List<Media>.toBackend2DTO(): List<MediaType> = map {
    MediaType(
        type = when (it.type()) {
            Media.Type.IMAGE -> Type.IMAGE
            Media.Type.VIDEO -> Type.VIDEO
            Media.Type.LINK -> Type.LINK
        },
        url = it.url()
    )
}

/** Stock tags as the forum takes them: US stocks as USStock, the rest as Stock. */
@JvmName("stockTagsToBackend2DTO")
fun List<StockTag>.toBackend2DTO(): List<CommodityTagInfo> = map {
    CommodityTagInfo(
        commodityKey = it.id(),
        type = if (it.market() == Market.US) StockType.USStock else StockType.Stock
    )
}

/** A link preview as the forum takes it; none (or one with every field empty) is sent as none. */
fun OpenGraph?.toBackend2DTO(): NetOpenGraph? {
    if (this == null) return null
    if (listOf(siteName(), title(), description(), images(), videos()).all { it.isEmpty() }) return null
    return NetOpenGraph(siteName = siteName(), title = title(), description = description(), images = images(), videos = videos())
}
