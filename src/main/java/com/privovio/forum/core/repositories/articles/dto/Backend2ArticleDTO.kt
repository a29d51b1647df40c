/*
 * Adapts one backend article response to the ArticleDTO interface, replacing missing fields with
 * -1, 0, false or empty values. type() classifies the article by testing response fields in a
 * fixed order. content(), title(), authorId() and createdTime() branch on that type, recomputing
 * it on every call. The market map resolves stock tags, and the setting supplies the signed-in
 * member id used for question ownership.
 */
package com.privovio.forum.core.repositories.articles.dto

import com.privovio.backend2.base.model.setting.Setting
import com.privovio.backend2.forumocean.service.api.article.OpenGraph as NetOpenGraph
import com.privovio.backend2.forumocean.service.api.variable.response.articleresponse.ArticleResponseBody
import com.privovio.forum.core.Market
import com.privovio.forum.core.articles.entities.Article
import com.privovio.forum.core.articles.entities.OpenGraph
import com.privovio.forum.core.reactions.entities.ReactionType
import com.privovio.forum.core.repositories.reactions.toInteractionState
import com.privovio.forum.core.repositories.reactions.toModuleType
import com.privovio.forum.core.repositories.spaces.dto.Backend2SpaceContentDTO

/**
 * Holds the raw response body and reads it lazily on each accessor call, so nothing is cached or
 * validated up front.
 */
class Backend2ArticleDTO(
    private val setting: Setting,
    private val dto: ArticleResponseBody.UnknownArticleResponseBody,
    private val markets: Map<String, Market>
) : ArticleDTO {

    /**
     * A missing id becomes -1; appId falls back to 0 and groupId to -1 in the same way.
     */
    override fun id(): Long = dto.id ?: -1

    override fun appId(): Int = dto.articleContent?.appId ?: 0

    override fun groupId(): Long = dto.articleContent?.groupId ?: -1

    override fun content(): String = when (type()) {
        Article.Type.RESEARCH -> {
            /*
            The title is in front of content.
            We have to remove the new line character between title and content.
            */
            dto.articleContent?.text
                ?.run {
                    // Research text starts with the title, so the title's length in characters is
                    // skipped; for text "T\n\nBody" with title "T" this leaves "\n\nBody".
                    val contentSubString = substring(title().length, length)
                    // Only a double leading newline is shortened by one, so "\n\nBody" becomes
                    // "\nBody" while "\nBody" is kept as is.
                    if (contentSubString.startsWith("\n\n")) {
                        contentSubString.removePrefix("\n")
                    } else {
                        contentSubString
                    }
                }
        }
        else -> {
            dto.articleContent?.text
        }
    } ?: ""

    override fun type(): Article.Type {
        // The first matching branch wins, so a columnist article that also has an askPoint is
        // COLUMN, and RESEARCH applies only when none of the earlier fields are set.
        return when {
            // 專欄
            dto.articleContent?.articleType == "columnist" -> Article.Type.COLUMN

            // 問答
            dto.articleContent?.askPoint != null -> Article.Type.QUESTION

            // 私人空間
            dto.articleContent?.boardId != null -> Article.Type.SPACE

            // 社團
            dto.articleContent?.groupId != null
                    && dto.articleContent?.boardId == null
                    && dto.articleContent?.groupId != 0L -> Article.Type.GROUP

            // 交易訊號
            dto.articleContent?.botId != null -> Article.Type.SIGNAL

            // 轉推文章
            dto.articleContent?.sharedPostsArticleId != null -> Article.Type.SHARED

            // 新聞
            dto.articleContent?.newsId != null -> Article.Type.NEWS

            // 研究報告
            dto.articleContent?.topics?.contains("研究報告") == true -> Article.Type.RESEARCH

            else -> Article.Type.NORMAL
        }
    }

    override fun authorId(): Long {
        return when (type()) {
            Article.Type.RESEARCH,
            Article.Type.COLUMN,
            Article.Type.NORMAL,
            Article.Type.QUESTION,
            Article.Type.GROUP,
            Article.Type.SPACE,
            Article.Type.SHARED -> dto.articleContent?.creatorId ?: -1
            // News articles have no creator here, so the news id serves as the author id, just as
            // the bot id does for signals below.
            Article.Type.NEWS -> dto.articleContent?.newsId ?: -1
            Article.Type.SIGNAL -> dto.articleContent?.botId ?: -1
        }
    }

    override fun media(): List<MediaDTO> {
        return dto.articleContent?.multiMedia?.map { multiMedia ->
            Backend2MediaDTO(multiMedia)
        } ?: emptyList()
    }

    override fun stockTags(): List<StockTagDTO> {
        return dto.articleContent?.commodityTags?.map { commodityTagsResponseBody ->
            val commodityKey = commodityTagsResponseBody.commodityKey.orEmpty()
            // A commodity key that is missing or absent from the map falls back to Market.TW.
            val market = markets.getOrElse(commodityKey) { Market.TW }

            Backend2StockTagDTO(commodityTagsResponseBody, market)
        } ?: emptyList()
    }

    override fun commentCount(): Int {
        // Deleted comments are subtracted, so 10 comments with 3 deleted give 7; a missing total
        // gives 0 whatever the deleted count.
        return dto.commentCount?.toInt()?.minus(dto.commentDeletedCount ?: 0) ?: 0
    }

    override fun createdTime(): Long {
        return when (type()) {
            Article.Type.RESEARCH,
            Article.Type.COLUMN,
            Article.Type.NORMAL,
            Article.Type.QUESTION,
            Article.Type.GROUP,
            Article.Type.SPACE,
            Article.Type.SIGNAL,
            Article.Type.SHARED -> dto.createTime ?: -1

            // News uses its publish time instead of the response's create time.
            Article.Type.NEWS -> dto.articleContent?.publishTime ?: -1
        }
    }

    override fun updatedTime(): Long = dto.modifyTime ?: -1

    /**
     * The presence of the collected field marks the article as collected, whatever its value.
     */
    override fun isCollected(): Boolean = dto.collected != null

    override fun collectedCount(): Int = dto.collectCount ?: 0

    override fun myReaction(): ReactionType {
        return dto.reactionState
            ?.toInteractionState()
            ?.toModuleType()
            ?: ReactionType.NONE
    }

    override fun reactions(): Map<ReactionType, Int> {
        return dto.reaction
            ?.mapNotNull { (type, count) ->
                // The key is either the numeric state or its name
                type.toIntOrNull()
                    ?.toInteractionState()
                    ?.toModuleType()
                    ?.let { reactionType -> reactionType to count }
                    ?: type.toInteractionState()
                        ?.toModuleType()
                        ?.let { reactionType -> reactionType to count }
            }
            ?.toMap()
            .orEmpty()
    }

    override fun reactionCount(): Int = dto.reactionCount ?: 0

    override fun title(): String = when (type()) {
        Article.Type.RESEARCH -> {
            // When no usable title is given, the first line of the text, trimmed, is used, which
            // content() then strips by length.
            if (dto.articleContent?.title.isNullOrBlank()) {
                dto.articleContent?.text
                    ?.split("\n")
                    ?.firstOrNull()
                    ?.trim()
            } else {
                dto.articleContent?.title
            }
        }
        Article.Type.COLUMN,
        Article.Type.NORMAL,
        Article.Type.SPACE,
        Article.Type.NEWS -> {
            dto.articleContent?.title
        }
        // These types never carry a title and so yield "".
        Article.Type.QUESTION,
        Article.Type.GROUP,
        Article.Type.SHARED,
        Article.Type.SIGNAL -> null
    } ?: ""

    override fun questionContent(): QuestionContentDTO {
        // An unparseable member id is compared as -1, so an article whose author id is also -1
        // counts as authored by the viewer.
        return Backend2QuestionContentDTO(
            isAuthor = authorId() == setting.identityToken.memberId.toLongOrNull() ?: -1,
            dto = dto
        )
    }

    override fun myCommentIndexes(): List<Int> {
        return dto.myCommentIndex.orEmpty()
    }

    /**
     * As with collected, only the presence of the report field is checked.
     */
    override fun isReported(): Boolean = dto.report != null

    override fun columnContent(): ColumnContentDTO {
        return Backend2ColumnContentDTO(dto)
    }

    override fun spaceContent(): SpaceContentDTO {
        return Backend2SpaceContentDTO(dto)
    }

    override fun openGraph(): OpenGraph {
        // A missing Open Graph block is replaced by one with all-empty strings, so
        // Backend2OpenGraph always receives a value.
        val openGraph = dto.articleContent?.openGraph
            ?: NetOpenGraph(
                siteName = "",
                title = "",
                description = "",
                images = "",
                videos = ""
            )
        return Backend2OpenGraph(openGraph)
    }

    override fun isPromotedArticle(): Boolean {
        // Missing promotion flags, here and below, read as false.
        return dto.isPromotedArticle ?: false
    }

    override fun isPinnedPromotedArticle(): Boolean {
        return dto.isPinnedPromotedArticle ?: false
    }
}
