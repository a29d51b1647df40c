package com.privovio.forum.core.repositories.articles

import com.privovio.forum.core.repositories.articles.dto.ArticleDTO

/** The latest articles of the boards of the clubs the signed-in member joined. */
interface JoinedClubArticlesRepository {
    suspend fun getJoinedClubArticles(startWeight: Long?, articlesNumber: Int?): Result<PaginatableArticleDTO>
}

/** A page of articles with the weight the next page starts from. */
data class PaginatableArticleDTO(
    val nextStartWeight: Long?,
    val hasNext: Boolean?,
    val articles: List<ArticleDTO>
)
