/*
 * Creates a group article and returns it as read back from storage. execute runs the creation
 * check, asks the article repository to create the post, then loads the full article through
 * GetArticle with the same repositories. Inside runCatching, a failed check or a failed create
 * ends the call as a failure, but a failed load does not.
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

class CreateGroupArticle(
    private val userRepo: UserRepository,
    private val officialUserRepo: OfficialUserRepository,
    private val repo: ArticleRepository,
    private val commodityRepo: CommodityRepository,
    private val spaceRepo: SpaceRepository,
    private val getSpace: GetSpace,
    private val createArticleChecking: Action = CreateArticleChecking(userRepo)
) {
    suspend fun execute(
        groupId: Long,
        content: String,
        asPosition: Boolean = false,
        tags: List<StockTag> = emptyList(),
        media: List<Media> = emptyList(),
        openGraph: OpenGraph = ConstOpenGraph()
    ): Result<Article> = runCatching {
        // If the check fails, getOrThrow throws and runCatching returns that failure before
        // anything is created.
        createArticleChecking.execute().getOrThrow()
        // At most five tags are sent, taken after duplicates are removed, so seven tags with one
        // repeat still send only five.
        val articleId = repo.createGroupArticle(
            groupId = groupId,
            content = content,
            asPosition = asPosition,
            tags = tags.removeDuplicated().take(5),
            media = media,
            openGraph
        ).getOrThrow()
        val article = GetArticle(
            userRepo,
            officialUserRepo,
            repo,
            commodityRepo,
            spaceRepo,
            getSpace
        ).execute(articleId).getOrNull()
        // When loading returns null or fails, a DummyArticle with authorId -1 and no title is
        // returned, so a created post still yields success.
        article ?: DummyArticle(
            id = articleId,
            content = content,
            type = Article.Type.GROUP,
            authorId = -1L,
            openGraph = openGraph
        )
    }
}
