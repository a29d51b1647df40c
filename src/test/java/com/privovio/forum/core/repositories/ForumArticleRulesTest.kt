/*
 * Checks article DTO and feed rules without a server. dto wraps a hand-built response body in
 * Backend2ArticleV2DTO, and pages fakes the server's Pagination, so each feed class is driven with
 * known pages. ArticleCache and CollectedArticleIdCache are filled by hand to model the member's
 * local posts and collections. The last tests cover the cache's expiry clock and the tag and media
 * helpers used before posting.
 */
package com.privovio.forum.core.repositories

import com.privovio.backend2.base.model.setting.DefaultSetting
import com.privovio.backend2.forumocean.service.api.variable.response.articleresponse.ArticleContent
import com.privovio.backend2.forumocean.service.api.variable.response.articleresponse.ArticleResponseBodyV2
import com.privovio.backend2.forumocean.service.api.variable.response.articleresponse.commoditytag.CommodityTagInfo
import com.privovio.backend2.forumocean.service.api.variable.response.articleresponse.commoditytag.StockType
import com.privovio.forum.core.Market
import com.privovio.forum.core.articles.entities.Article
import com.privovio.forum.core.articles.entities.ConstMedia
import com.privovio.forum.core.articles.entities.ConstStockTag
import com.privovio.forum.core.articles.entities.Media
import com.privovio.forum.core.articles.extention.sortByContent
import com.privovio.forum.core.pagination.Pagination
import com.privovio.forum.core.removeDuplicated
import com.privovio.forum.core.repositories.articles.ArticleCache
import com.privovio.forum.core.repositories.articles.CollectedArticleIdCache
import com.privovio.forum.core.repositories.articles.dto.ArticleDTO
import com.privovio.forum.core.repositories.articles.dto.Backend2ArticleV2DTO
import com.privovio.forum.core.repositories.articles.dto.WrappedArticleDTO
import com.privovio.forum.core.repositories.paginations.CollectedArticleDTOPagination
import com.privovio.forum.core.repositories.paginations.CreatedArticlePagination
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

/**
 * The rules the forum's article feeds and DTOs rest on: how an answered article is classified and
 * titled, which of the member's own new posts a feed shows first, how locally collected articles
 * join the collection feed, how long the article cache keeps a copy, and how tags and media are
 * cleaned before posting.
 */
class ForumArticleRulesTest {

    private val setting = DefaultSetting()

    /**
     * Each tag's market is passed in as a map: USStock tags map to US and every other type maps to
     * TW. commodityKey!! means a tag without a key fails while the fixture is being built.
     */
    private fun dto(
        id: Long, authorId: Long = 7, text: String = "text", title: String? = null, askPoint: Int? = null, boardId: Long? = null,
        topics: List<String>? = null, tags: List<CommodityTagInfo>? = null, collected: Boolean? = null,
    ): ArticleDTO = Backend2ArticleV2DTO(
        setting,
        ArticleResponseBodyV2(
            id = id.toString(), creatorId = authorId, collected = collected,
            articleContent = ArticleContent(text = text, title = title, askPoint = askPoint, boardId = boardId, topics = topics, commodityTags = tags),
        ),
        tags.orEmpty().associate { it.commodityKey!! to if (it.type == StockType.USStock) Market.US else Market.TW },
    )

    /** A server feed answering the given pages in turn, then empty pages. */
    private fun pages(vararg pages: List<ArticleDTO>): Pagination<ArticleDTO> = object : Pagination<ArticleDTO> {
        // Each call to next removes and returns the first remaining page. Once no pages remain,
        // every call returns an empty list.
        private val left = pages.toMutableList()
        override suspend fun next(): Result<List<ArticleDTO>> = Result.success(if (left.isEmpty()) emptyList() else left.removeAt(0))
    }

    @Test
    fun answeredArticle_typeAndTitleFollowItsContent() {
        // askPoint outranks boardId, so an article with both is a QUESTION. A boardId alone makes
        // it SPACE, and neither makes it NORMAL.
        assertEquals(Article.Type.QUESTION, dto(1, askPoint = 10, boardId = 3).type())
        assertEquals(Article.Type.SPACE, dto(1, boardId = 3).type())
        assertEquals(Article.Type.NORMAL, dto(1, title = "T").type())
        // A question's title comes back empty even when the body has one.
        assertEquals("", dto(1, askPoint = 10, title = "T").title())
        // a research report without a title takes its first line as title, and the text loses it
        val research = dto(1, text = "Q3 outlook\n\nmargins widen", topics = listOf("研究報告"))
        assertEquals(Article.Type.RESEARCH, research.type())
        assertEquals("Q3 outlook", research.title())
        // Only the first line goes to the title. The blank line that followed it stays in the text
        // as a leading newline.
        assertEquals("\nmargins widen", research.content())
        // a tag of an unknown market counts as Taiwan's
        assertEquals(Market.TW, dto(1, tags = listOf(CommodityTagInfo("9999", StockType.Stock))).stockTags().single().market())
    }

    @Test
    fun createdArticles_showFirstOnTheFirstPageOfTheirChannelsOnly() = runBlocking {
        val cache = ArticleCache(60_000)
        val usPost = dto(20, authorId = 7, tags = listOf(CommodityTagInfo("AAPL", StockType.USStock)))
        val question = dto(21, authorId = 7, askPoint = 5)
        val boardPost = dto(22, boardId = 4)
        // insertCreated records these as the member's own new posts, kept apart from ordinary
        // cached copies.
        listOf(usPost, question, boardPost).forEach { cache.insertCreated(it) }
        val server = listOf(dto(10), dto(9))

        // The US post tagged AAPL comes before the server's page on this channel. The question and
        // the board post are absent because neither matches "USStock.AAPL".
        val usFeed = CreatedArticlePagination(1, listOf("USStock.AAPL"), cache, pages(server, listOf(dto(8))))
        assertEquals(listOf(20L, 10L, 9L), usFeed.next().getOrThrow().map { it.id() })
        // On the second page nothing is prepended, and only the server's article is returned.
        assertEquals(listOf(8L), usFeed.next().getOrThrow().map { it.id() })

        // the member's question board, and a board's feed, each show their own post; one the server already lists isn't repeated
        assertEquals(listOf(21L, 10L), CreatedArticlePagination(1, listOf("Member-Question.7"), cache, pages(listOf(dto(10)))).next().getOrThrow().map { it.id() })
        // The server already lists post 22, so it appears only once.
        assertEquals(listOf(22L), CreatedArticlePagination(1, listOf("Board.4"), cache, pages(listOf(boardPost))).next().getOrThrow().map { it.id() })
        // Neither channel matches any locally created post, so only the server's page comes
        // through.
        assertEquals(listOf(10L), CreatedArticlePagination(1, listOf("Board.5", "Columnist"), cache, pages(listOf(dto(10)))).next().getOrThrow().map { it.id() })
    }

    @Test
    fun collectionFeed_addsLocallyCollectedArticlesToItsFirstPageOnce() = runBlocking {
        val cache = ArticleCache(60_000)
        val ids = CollectedArticleIdCache()
        // Every article goes into the cache and has its id recorded, including 32, whose collected
        // flag is false.
        listOf(dto(30, collected = true), dto(31, collected = true), dto(32, collected = false)).forEach { cache.insert(it); ids.add(it.id()) }
        ids.add(33) // collected here but no longer cached

        // The server's first page already contains 31, and a second page follows it.
        val feed = CollectedArticleDTOPagination(listOf("Member-Collection.7"), cache, ids, pages(listOf(dto(31, collected = true), dto(5, collected = true)), listOf(dto(4, collected = false))))
        // newest collected first, the one the server lists not repeated, uncollected and uncached ones left out
        assertEquals(listOf(30L, 31L, 5L), feed.next().getOrThrow().map { it.id() })
        assertEquals(listOf(4L), feed.next().getOrThrow().map { it.id() })

        // The local collection is added only on a Member-Collection channel, so a stock feed
        // returns the server's page unchanged.
        val other = CollectedArticleDTOPagination(listOf("Stock.2330"), cache, ids, pages(listOf(dto(5))))
        assertEquals(listOf(5L), other.next().getOrThrow().map { it.id() })
    }

    @Test
    fun articleCache_keepsACopyForItsDurationAndTakesLocalChanges() {
        var now = 0L
        // The clock is the lambda, which lets the test set the time directly through now.
        val cache = ArticleCache(1_000) { now }
        val article = dto(40)
        cache.insert(article)
        now = 1_000
        // At exactly 1_000 after the insert at 0 the copy is still returned, so expiry needs more
        // time than the duration to have passed.
        assertEquals(0, cache.get(40)!!.commentCount())
        cache.update(object : WrappedArticleDTO(cache.get(40)!!) {
            override fun commentCount(): Int = 1
        })
        now = 1_999
        // At 1_999 the copy is still present and shows the local change. That is more than 1_000
        // after the insert, so the update at 1_000 restarted the copy's lifetime.
        assertEquals(1, cache.get(40)!!.commentCount())
        now = 2_001
        // At 2_001, which is more than 1_000 after the update, the copy is gone.
        assertNull(cache.get(40))

        cache.insertCreated(dto(41, authorId = 8))
        cache.removeByAuthor(8)
        // removeByAuthor also clears that author's entries from localCreated, which here held only
        // article 41.
        assertEquals(emptyList<ArticleDTO>(), cache.localCreated)
    }

    @Test
    fun tagsAndMedia_areCleanedBeforePosting() {
        val tags = listOf("2330", "2317", "2330", "AAPL", "2454", "2317", "2603", "2882").map { ConstStockTag(it) }
        // removeDuplicated keeps the first occurrence of each id in order, leaving 2330, 2317,
        // AAPL, 2454, 2603 and 2882. take(5) then drops 2882.
        assertEquals(listOf("2330", "2317", "AAPL", "2454", "2603"), tags.removeDuplicated().take(5).map { it.id() })

        val media = listOf("https://x/b.png", "https://x/none.png", "https://x/a.png").map { ConstMedia(Media.Type.IMAGE, it) }
        // Media are ordered by where their URLs appear in the text, so a.png comes before b.png.
        // none.png does not appear in the text at all and goes last.
        assertEquals(listOf("https://x/a.png", "https://x/b.png", "https://x/none.png"), media.sortByContent("first https://x/a.png then https://x/b.png").map { it.url() })
    }
}
