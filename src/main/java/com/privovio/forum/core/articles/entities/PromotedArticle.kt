/*
 * Extends an article with the title it is promoted under. DTOPromotedArticle builds the article
 * part through ArticleImpl from the DTO's inner article, and reads the promoted title from the
 * outer DTO.
 */
package com.privovio.forum.core.articles.entities

import com.privovio.forum.core.repositories.articles.dto.promoted.PromotedArticleDTO
import com.privovio.forum.core.spaces.entities.Board
import com.privovio.forum.core.spaces.entities.Space
import com.privovio.forum.core.users.entities.User

/** An article the forum promotes, with the title it is promoted under. */
interface PromotedArticle : Article {
    fun promotedArticleTitle(): String
}

class DTOPromotedArticle(
    private val promotedArticle: PromotedArticleDTO,
    user: User,
    stockNameMap: Map<String, String>,
    space: Space,
    board: Board
) : ArticleImpl(promotedArticle.article(), user, stockNameMap, space, board), PromotedArticle {
    /**
     * Read from the promoted DTO itself, not from its inner article.
     */
    override fun promotedArticleTitle(): String = promotedArticle.promotedArticleTitle()
}
