package com.privovio.forum.core.repositories.articles.dto.promoted

import com.privovio.forum.core.repositories.articles.dto.ArticleDTO

/** A promoted article: the article and the title it is promoted under. */
interface PromotedArticleDTO {
    fun article(): ArticleDTO
    fun promotedArticleTitle(): String
}
