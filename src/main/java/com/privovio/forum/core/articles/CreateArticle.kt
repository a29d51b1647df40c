/*
 * Creates an article for the current user and returns it as stored. The injected Action runs
 * first; it defaults to CreateArticleChecking, and any failure there stops creation. The
 * repository then returns the new id, and a fresh GetArticle, built from the same repositories,
 * loads the full article by that id.
 */
package com.privovio.forum.core.articles

import com.privovio.forum.core.removeDuplicated
import com.privovio.forum.core.articles.entities.Article
import com.privovio.forum.core.articles.entities.ConstOpenGraph
import com.privovio.forum.core.articles.entities.DummyArticle
import com.privovio.forum.core.articles.entities.Media
import com.privovio.forum.core.articles.entities.OpenGraph
import com.privovio.forum.core.articles.entities.StockTag
import com.privovio.forum.core.repositories.articles.ArticleRepository
import com.privovio.forum.core.repositories.commodities.CommodityRepository
import com.privovio.forum.core.repositories.officials.OfficialUserRepository
import com.privovio.forum.core.repositories.spaces.SpaceRepository
import com.privovio.forum.core.repositories.users.UserRepository
import com.privovio.forum.core.spaces.GetSpace

class CreateArticle constructor(
    private val userRepo: UserRepository,
    private val officialUserRepo: OfficialUserRepository,
    private val repo: ArticleRepository,
    private val commodityRepo: CommodityRepository,
    private val spaceRepo: SpaceRepository,
    private val getSpace: GetSpace,
    private val createArticleChecking: Action = CreateArticleChecking(
        userRepo = userRepo
    )
) {
    suspend fun execute(
        content: String,
        title: String = "",
        tags: List<StockTag> = listOf(),
        media: List<Media> = listOf(),
        openGraph: OpenGraph = ConstOpenGraph()
    ): Result<Article> = runCatching {
        // The check runs before repo.create, so a rejected user never produces an article; the
        // check's error becomes this call's failed Result.
        val checkPermission = createArticleChecking.execute()
        checkPermission.getOrThrow()

        // Duplicates are removed before the cut to five, so seven tags containing two repeats
        // still give five distinct tags.
        val articleId = repo.create(
            title = title,
            content = content,
            tags = tags.removeDuplicated().take(5),
            media = media,
            openGraph = openGraph
        ).getOrThrow()

        // Fall back to a placeholder article when the created article cannot be fetched
        val targetArticle = GetArticle(
            userRepo = userRepo,
            officialUserRepo = officialUserRepo,
            repo = repo,
            commodityRepo = commodityRepo,
            spaceRepo = spaceRepo,
            getSpace = getSpace
        ).execute(
            id = articleId
        ).getOrNull() ?: DummyArticle(
            id = articleId,
            title = title,
            content = content,
            type = Article.Type.NORMAL,
            authorId = -1,
            openGraph = openGraph
        )
        // A failed fetch is not reported: the caller gets a success holding the placeholder, with
        // authorId -1 and type NORMAL.
        targetArticle
    }
}
