/*
 * Creates an article on a space board and returns it as a Result<Article>. The repository creates
 * the article under the given board id. A new GetArticle built from the same repositories then
 * reloads it. If the reload fails, the result is a DummyArticle of type SPACE made from the
 * submitted title, content and open-graph data.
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
 * Every constructor argument is passed unchanged to GetArticle. Unlike CreateQuestion, no check
 * action is taken or run before creation.
 */
internal class CreateSpaceBoardArticle(
    private val userRepo: UserRepository,
    private val officialUserRepo: OfficialUserRepository,
    private val repo: ArticleRepository,
    private val commodityRepo: CommodityRepository,
    private val spaceRepo: SpaceRepository,
    private val getSpace: GetSpace
) {

    /**
     * Exceptions inside runCatching come back as a failed Result rather than being thrown. A
     * failed reload still yields the placeholder article, not a failure.
     */
    suspend fun execute(
        boardId: Long,
        content: String,
        title: String = "",
        tags: List<StockTag> = emptyList(),
        media: List<Media> = emptyList(),
        openGraph: OpenGraph = ConstOpenGraph(),
    ): Result<Article> = kotlin.runCatching {
        // Tags pass through removeDuplicated and are capped by take(5). For example, eight tags
        // with no duplicates send only the first five, while the title is sent exactly as given.
        val articleId = repo.createSpaceArticle(
            boardId,
            title,
            content,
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
                title = title,
                content = content,
                type = Article.Type.SPACE,
                createdAtMilli = -1,
                openGraph = openGraph
            )
    }
}
