package com.privovio.forum.core.articles.entities

import com.privovio.forum.core.reactions.entities.ReactionType
import com.privovio.forum.core.repositories.articles.dto.ArticleDTO
import com.privovio.forum.core.spaces.entities.Board
import com.privovio.forum.core.spaces.entities.Space
import com.privovio.forum.core.users.entities.DummyUser
import com.privovio.forum.core.users.entities.User

/** A forum article with its author, its tagged stocks' names and the space/board it was posted in. */
interface Article {
    /** What kind of post an article is (see Backend2ArticleDTO.type for how it is told). */
    enum class Type { NORMAL, COLUMN, RESEARCH, QUESTION, GROUP, SPACE, SIGNAL, NEWS, SHARED }

    fun id(): Long
    fun type(): Type
    fun title(): String
    fun content(): String
    fun author(): User
    fun createdTime(): Long
    fun updatedTime(): Long
    fun stockTags(): List<StockTag>
    fun media(): List<Media>
    fun openGraph(): OpenGraph
    fun commentCount(): Int
    fun isCollected(): Boolean
    fun collectedCount(): Int
    fun myReaction(): ReactionType
    fun reactions(): Map<ReactionType, Int>
    fun isReported(): Boolean
    fun space(): Space
    fun board(): Board
}

/**
 * An article read from its DTO. [stockWithName] names the tagged stocks by id; a tag without a
 * name there gets an empty name.
 */
open class ArticleImpl(
    private val article: ArticleDTO,
    private val user: User,
    private val stockWithName: Map<String, String>,
    private val space: Space,
    private val board: Board
) : Article {
    override fun id(): Long = article.id()
    override fun type(): Article.Type = article.type()
    override fun title(): String = article.title()
    override fun content(): String = article.content()
    override fun author(): User = user
    override fun createdTime(): Long = article.createdTime()
    override fun updatedTime(): Long = article.updatedTime()
    override fun stockTags(): List<StockTag> = article.stockTags().map { DTOStockTag(it, stockWithName[it.id()].orEmpty()) }
    override fun media(): List<Media> = article.media().map { DTOMedia(it) }
    override fun openGraph(): OpenGraph = article.openGraph()
    override fun commentCount(): Int = article.commentCount()
    override fun isCollected(): Boolean = article.isCollected()
    override fun collectedCount(): Int = article.collectedCount()
    override fun myReaction(): ReactionType = article.myReaction()
    override fun reactions(): Map<ReactionType, Int> = article.reactions()
    override fun isReported(): Boolean = article.isReported()
    override fun space(): Space = space
    override fun board(): Board = board
}

/**
 * An article just created whose server copy could not be read back: only what was sent is known;
 * it is in no space or board.
 */
class DummyArticle(
    private val id: Long,
    private val title: String = "",
    private val content: String,
    private val type: Article.Type,
    private val authorId: Long = -1L,
    private val openGraph: OpenGraph = ConstOpenGraph(),
    private val createdAtMilli: Long = -1L
) : Article {
    override fun id(): Long = id
    override fun type(): Article.Type = type
    override fun title(): String = title
    override fun content(): String = content
    override fun author(): User = if (authorId == -1L) DummyUser() else com.privovio.forum.core.users.entities.ConstUser(id = authorId)
    override fun createdTime(): Long = createdAtMilli
    override fun updatedTime(): Long = createdAtMilli
    override fun stockTags(): List<StockTag> = emptyList()
    override fun media(): List<Media> = emptyList()
    override fun openGraph(): OpenGraph = openGraph
    override fun commentCount(): Int = 0
    override fun isCollected(): Boolean = false
    override fun collectedCount(): Int = 0
    override fun myReaction(): ReactionType = ReactionType.NONE
    override fun reactions(): Map<ReactionType, Int> = emptyMap()
    override fun isReported(): Boolean = false
    override fun space(): Space = com.privovio.forum.core.spaces.entities.NoSpace
    override fun board(): Board = com.privovio.forum.core.spaces.entities.NoBoard
}
