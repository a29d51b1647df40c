/*
 * Creates a question article and returns it as a Result<Article>. The flow runs two gate actions,
 * asks ArticleRepository to create the question, and then reloads it through a new GetArticle
 * built from the same repositories. If that reload fails, a DummyArticle made from the submitted
 * content and open-graph data is returned in its place.
 */
package com.privovio.forum.core.articles

import com.privovio.forum.core.articles.entities.Article
import com.privovio.forum.core.articles.entities.ConstOpenGraph
import com.privovio.forum.core.articles.entities.DummyArticle
import com.privovio.forum.core.articles.entities.Media
import com.privovio.forum.core.articles.entities.OpenGraph
import com.privovio.forum.core.articles.entities.StockTag
import com.privovio.forum.core.removeDuplicated
import com.privovio.forum.core.repositories.articles.ArticleRepository
import com.privovio.forum.core.repositories.commodities.CommodityRepository
import com.privovio.forum.core.repositories.officials.OfficialUserRepository
import com.privovio.forum.core.repositories.spaces.SpaceRepository
import com.privovio.forum.core.repositories.users.UserRepository
import com.privovio.forum.core.spaces.GetSpace

/**
 * These repositories and GetSpace are kept only so they can be passed to GetArticle.
 * createArticleChecking defaults to a CreateArticleChecking over the same user repository.
 */
internal class CreateQuestion(
    private val userRepo: UserRepository,
    private val officialUserRepo: OfficialUserRepository,
    private val repo: ArticleRepository,
    private val commodityRepo: CommodityRepository,
    private val spaceRepo: SpaceRepository,
    private val getSpace: GetSpace,
    private val createArticleChecking: Action = CreateArticleChecking(userRepo),
) {

    /**
     * Exceptions inside runCatching, including those rethrown by getOrThrow, come back as a failed
     * Result. A failed reload does not fail the call, because getOrNull lets the placeholder take
     * over.
     */
    suspend fun execute(
        content: String,
        anonymous: Boolean,
        tags: List<StockTag> = emptyList(),
        media: List<Media> = emptyList(),
        openGraph: OpenGraph = ConstOpenGraph(),
    ): Result<Article> = kotlin.runCatching {
        // Both checks run before the repository call, so if either one fails, no question is
        // created.
        createArticleChecking.execute().getOrThrow()
        PCoinChecked(userRepo).execute().getOrThrow()

        // Tags go through removeDuplicated and then take(5). For example, seven tags with no
        // duplicates send only the first five.
        val articleId = repo.createQuestion(
            content,
            anonymous,
            tags.removeDuplicated().take(5),
            media,
            openGraph
        ).getOrThrow()
        // Fall back to a local placeholder when the new article can't be fetched
        GetArticle(
            userRepo,
            officialUserRepo,
            repo,
            commodityRepo,
            spaceRepo,
            getSpace
        ).execute(articleId)
            .getOrNull()
            ?: DummyArticle(
                id = articleId,
                content = content,
                type = Article.Type.QUESTION,
                createdAtMilli = -1,
                openGraph = openGraph
            )
    }
}
