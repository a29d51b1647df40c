package com.privovio.forum.core.articles

import com.privovio.forum.core.articles.entities.Article
import com.privovio.forum.core.articles.entities.ConstOpenGraph
import com.privovio.forum.core.articles.entities.DummyArticle
import com.privovio.forum.core.articles.entities.Media
import com.privovio.forum.core.articles.entities.OpenGraph
import com.privovio.forum.core.articles.entities.StockTag
import com.privovio.forum.core.articles.extention.sortByContent
import com.privovio.forum.core.removeDuplicated
import com.privovio.forum.core.repositories.articles.ArticleRepository
import com.privovio.forum.core.repositories.commodities.CommodityRepository
import com.privovio.forum.core.repositories.officials.OfficialUserRepository
import com.privovio.forum.core.repositories.spaces.SpaceRepository
import com.privovio.forum.core.repositories.users.UserRepository
import com.privovio.forum.core.spaces.GetSpace

class CreateColumnArticle(
    private val userRepo: UserRepository,
    private val officialUserRepo: OfficialUserRepository,
    private val articleRepo: ArticleRepository,
    private val commodityRepo: CommodityRepository,
    private val spaceRepo: SpaceRepository,
    private val getSpace: GetSpace
) {

    /**
     * execute create a column article
     *
     * @param title the title of the column article
     * @param content the content of the column article
     * @param tags the stock tags of the articles
     * @param media the media of the articles
     * @param openGraph the open graph of the article
     * @return a result wrapping the created article, a dummy article if it can't be fetched after creation
     */
    suspend fun execute(
        title: String,
        content: String,
        tags: List<StockTag> = emptyList(),
        media: List<Media> = emptyList(),
        openGraph: OpenGraph = ConstOpenGraph()
    ): Result<Article> {

        // At most five tags are sent, and the cap applies after duplicates are removed. For
        // example, seven tags with two repeats leave five, and all five are kept.
        val columnId = articleRepo.createColumnArticle(
            title = title,
            content = content,
            tags = tags.removeDuplicated().take(5),
            media = media.sortByContent(content = content),
            openGraph = openGraph
        )
        // A failed create is passed back unchanged. The article is fetched only once an id exists.
        return columnId.fold(
            onSuccess = {
                runCatching {
                    // If the fetch returns a failed result, it becomes null and falls back to a
                    // placeholder below. A thrown exception is caught by runCatching and becomes a
                    // failure instead.
                    val article = GetArticle(
                        userRepo,
                        officialUserRepo,
                        articleRepo,
                        commodityRepo,
                        spaceRepo,
                        getSpace = getSpace
                    ).execute(it).getOrNull()
                    // The placeholder carries the new id, title, content and open graph, so
                    // callers still get a usable article. Its creatorId of -1 marks the creator as
                    // unknown.
                    article
                        ?: DummyArticle(
                            id = it,
                            content = content,
                            title = title,
                            type = Article.Type.COLUMN,
                            authorId = -1L,
                            openGraph = openGraph
                        )
                }
            },
            onFailure = {
                Result.failure(it)
            }
        )
    }
}
