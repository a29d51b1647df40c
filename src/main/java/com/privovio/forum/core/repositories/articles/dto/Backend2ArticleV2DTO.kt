/*
 * Adapts one ArticleResponseBodyV2 response to ArticleDTO, replacing each missing value with a
 * fixed default such as -1, 0, false, an empty string or an empty collection. type() sorts the
 * article into a kind by checking articleContent fields in a fixed order. content(), authorId(),
 * createdTime() and title() branch on that kind, so the check runs again on every call. For
 * research articles, content() relies on title() to know how much text to strip. markets resolves
 * stock tags to a Market, and setting supplies the signed-in member id that questionContent()
 * compares against.
 */
package com.privovio.forum.core.repositories.articles.dto

import com.privovio.backend2.base.model.setting.Setting
import com.privovio.backend2.forumocean.service.api.article.OpenGraph
import com.privovio.backend2.forumocean.service.api.variable.response.articleresponse.ArticleResponseBodyV2
import com.privovio.forum.core.Market
import com.privovio.forum.core.articles.entities.Article
import com.privovio.forum.core.reactions.entities.ReactionType
import com.privovio.forum.core.repositories.reactions.toInteractionState
import com.privovio.forum.core.repositories.reactions.toModuleType
import com.privovio.forum.core.repositories.spaces.dto.Backend2SpaceContentV2DTO

class Backend2ArticleV2DTO(
    private val setting: Setting,
    private val dto: ArticleResponseBodyV2,
    private val markets: Map<String, Market>
) : ArticleDTO {
    /**
     * The id arrives as a string; a null or non-numeric id becomes -1.
     */
    override fun id(): Long = dto.id?.toLongOrNull() ?: -1

    override fun appId(): Int = dto.articleContent?.appId ?: 0

    override fun groupId(): Long = dto.articleContent?.groupId ?: -1

    override fun content(): String {
        // Research articles carry their title as the start of the text, so the first
        // title().length characters are cut off. For example, title "Q3" and text "Q3\n\nBody"
        // leave "\n\nBody", which then becomes "\nBody".
        return when (type()) {
            Article.Type.RESEARCH -> {
                dto.articleContent?.text?.let { articleContent ->
                    articleContent.substring(
                        startIndex = title().length,
                        endIndex = articleContent.length
                    ).let {
                        if (it.startsWith("\n\n")) {
                            //如果開頭有兩個換行符號，則移除第一個
                            it.removePrefix("\n")
                        } else {
                            it
                        }
                    }
                }.orEmpty()
            }
            else -> {
                // Every other kind returns the whole text, or an empty string when there is none.
                dto.articleContent?.text.orEmpty()
            }
        }
    }

    override fun type(): Article.Type {
        // The first matching branch wins. A "columnist" article that also has askPoint is COLUMN,
        // and a boardId makes it SPACE even when groupId is set. A groupId of 0 never counts as
        // GROUP.
        return dto.articleContent.let { articleContent ->
            when {
                articleContent?.articleType == "columnist" -> Article.Type.COLUMN
                articleContent?.askPoint != null -> Article.Type.QUESTION
                articleContent?.boardId != null -> Article.Type.SPACE
                (articleContent?.groupId != null && articleContent.boardId == null && articleContent.groupId != 0L) -> Article.Type.GROUP
                articleContent?.botId != null -> Article.Type.SIGNAL
                articleContent?.sharedPostsArticleId != null -> Article.Type.SHARED
                articleContent?.newsId != null -> Article.Type.NEWS
                // This branch matches only when the topic list holds that exact string and no
                // earlier field matched.
                articleContent?.topics?.contains("研究報告") == true -> Article.Type.RESEARCH
                else -> Article.Type.NORMAL
            }
        }
    }

    override fun authorId(): Long {
        // The when lists every Type and has no else, so each new Type must be added here. News and
        // signal articles report newsId and botId as their author id.
        return when (type()) {
            Article.Type.RESEARCH,
            Article.Type.COLUMN,
            Article.Type.NORMAL,
            Article.Type.QUESTION,
            Article.Type.GROUP,
            Article.Type.SPACE,
            Article.Type.SHARED -> {
                dto.creatorId ?: -1L
            }
            Article.Type.NEWS -> {
                dto.articleContent?.newsId ?: -1L
            }
            Article.Type.SIGNAL -> {
                dto.articleContent?.botId ?: -1L
            }
        }
    }

    override fun media(): List<MediaDTO> {
        return dto.articleContent?.multiMedia?.map {
            Backend2MediaDTO(it)
        } ?: emptyList()
    }

    override fun stockTags(): List<StockTagDTO> {
        return dto.articleContent?.commodityTags?.map {
            // A tag whose commodityKey is missing or not found in markets falls back to Market.TW.
            val market = markets[it.commodityKey.orEmpty()] ?: Market.TW
            Backend2StockTagDTO(it, market)
        } ?: emptyList()
    }

    override fun commentCount(): Int = dto.commentCount ?: 0

    override fun createdTime(): Long {
        // News articles take their publish time rather than the record's create time.
        return when (type()) {
            Article.Type.NEWS -> dto.articleContent?.publishTime ?: -1L
            else -> dto.createTime ?: -1
        }
    }

    override fun updatedTime(): Long {
        return dto.modifyTime ?: -1L
    }

    override fun isCollected(): Boolean {
        return dto.collected ?: false
    }

    override fun collectedCount(): Int {
        return dto.collectCount ?: 0
    }

    override fun myReaction(): ReactionType {
        // A null result from either conversion step gives ReactionType.NONE.
        return dto.myEmoji?.let {
            it.toInteractionState()?.toModuleType()
        } ?: ReactionType.NONE
    }

    override fun reactions(): Map<ReactionType, Int> {
        // Each key is read first as an integer state and otherwise as a string state. Entries that
        // map to no ReactionType are dropped. If two keys map to the same type, toMap keeps the
        // later one.
        return dto.emojiCount?.mapNotNull {
            val inputState = it.key.toIntOrNull()?.toInteractionState()
            if (inputState != null) {
                inputState.toModuleType()?.let { moduleType ->
                    moduleType to it.value
                }
            } else {
                it.key.toInteractionState()?.toModuleType()?.let { moduleType ->
                    moduleType to it.value
                }
            }
        }?.toMap() ?: emptyMap()
    }

    override fun reactionCount(): Int {
        // This sums every raw count, including entries that reactions() drops, so it can exceed
        // the sum of that map.
        return dto.emojiCount?.values?.sum() ?: 0
    }

    override fun title(): String {
        // Question, group, shared and signal articles have no title, so content() strips nothing
        // for them.
        return when (type()) {
            Article.Type.COLUMN, Article.Type.NORMAL, Article.Type.SPACE, Article.Type.NEWS -> {
                dto.articleContent?.title.orEmpty()
            }
            Article.Type.RESEARCH -> {
                // When a research title is blank, the first line of the text, trimmed, stands in
                // for it. content() then removes that many characters from the text.
                if (dto.articleContent?.title.isNullOrBlank()) {
                    dto.articleContent?.text?.split("\n")?.firstOrNull()?.trim().orEmpty()
                } else {
                    dto.articleContent?.title.orEmpty()
                }
            }
            Article.Type.QUESTION, Article.Type.GROUP, Article.Type.SHARED, Article.Type.SIGNAL -> {
                ""
            }
        }
    }

    override fun questionContent(): QuestionContentDTO {
        // The flag is true when this article's author id equals the signed-in member id. A member
        // id that cannot be parsed becomes -1.
        return Backend2QuestionContentV2DTO(
            authorId() == (setting.identityToken.memberId.toLongOrNull() ?: -1L),
            dto
        )
    }

    override fun myCommentIndexes(): List<Int> {
        return dto.myCommentIndex ?: emptyList()
    }

    override fun isReported(): Boolean {
        return dto.hasReport ?: false
    }

    override fun columnContent(): ColumnContentDTO {
        return Backend2ColumnContentV2DTO(dto)
    }

    override fun spaceContent(): SpaceContentDTO {
        return Backend2SpaceContentV2DTO(dto)
    }

    override fun openGraph(): com.privovio.forum.core.articles.entities.OpenGraph {
        // A missing openGraph is replaced by one with all fields empty, so Backend2OpenGraph
        // always receives a value.
        val openGraph = dto.articleContent?.openGraph ?: OpenGraph("", "", "", "", "")
        return Backend2OpenGraph(openGraph)
    }

    override fun isPromotedArticle(): Boolean {
        return dto.isPromotedArticle ?: false
    }

    override fun isPinnedPromotedArticle(): Boolean {
        return dto.isPinnedPromotedArticle ?: false
    }
}
