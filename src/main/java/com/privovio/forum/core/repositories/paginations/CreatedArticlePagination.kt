/*
 * Wraps another article pagination and, on its first successful page, puts locally created
 * articles from ArticleCache in front of the server results. Only cached articles that belong to
 * the requested channels and are not already on that page are added. Every later page is passed
 * through unchanged. Whether an article belongs is decided per article type by building
 * channel-name strings from its author, stock tags, group or board and looking them up in
 * channelName.
 */
package com.privovio.forum.core.repositories.paginations

import com.privovio.forum.core.Market
import com.privovio.forum.core.articles.entities.Article
import com.privovio.forum.core.pagination.Pagination
import com.privovio.forum.core.repositories.articles.ArticleCache
import com.privovio.forum.core.repositories.articles.dto.ArticleDTO

/**
 * 新建立文章置換
 * * 只有在第一頁才適用用戶發文換新功能
 */
class CreatedArticlePagination internal constructor(
    private val appId: Int,
    private val channelName: List<String>, //帖子請求目標
    private val articleCache: ArticleCache,
    private val original: Pagination<ArticleDTO>,
) : Pagination<ArticleDTO> {

    /**
     * TW and EMERGING both map to "Stock" and US maps to "USStock" in the channel names built
     * below.
     */
    companion object {
        private const val MARKET_TYPE_STOCK = "Stock"
        private const val MARKET_TYPE_US_STOCK = "USStock"
    }

    //標示第一頁資料是否抓取
    private var firstPageFetched: Boolean = false

    /**
     * The flag is set inside mapCatching, so it only flips when the wrapped page succeeds. A
     * failed first page leaves it false, and the merge runs again on the next call.
     */
    override suspend fun next(): Result<List<ArticleDTO>> {
        return original.next().mapCatching { result ->
            if (firstPageFetched.not()) {
                //標示第一頁資料已經抓取
                firstPageFetched = true
                // Ids already on the server page are used to drop their cached copies, so an
                // article never appears twice.
                val cacheList = result.map { article -> article.id() }

                /**
                 * 1. 操作成功重新抓取帖子及新建立的那則帖子尚未沒出現在列表裡面
                 * 2. 發文到指定版
                 */
                val newArticles = getCreatedArticles(
                    channelName = channelName,
                    articles = articleCache.localCreated
                ).filter { newArticle ->
                    cacheList.contains(newArticle.id()).not()
                }
                newArticles + result
            } else {
                result
            }
        }
    }

    /**
     * 過濾快取的新建立文章 適配當下的文章請求
     *
     * @param channelName 帖子請求目標
     */
    private fun getCreatedArticles(
        channelName: List<String>,
        articles: List<ArticleDTO>
    ): List<ArticleDTO> {
        // Matching cached articles are ordered by id, highest first.
        return articles.filter { dto ->
            dto.isInChannel(channelName = channelName)
        }.sortedByDescending { it.id() }
    }

    /**
     * 該文章是否有在請求條件內
     * @param channelName 帖子請求目標
     */
    private fun ArticleDTO.isInChannel(channelName: List<String>): Boolean {

        // The NORMAL and QUESTION branches use return, which exits the function directly. Any type
        // not listed is never injected.
        return when (type()) {
            Article.Type.NORMAL -> {
                // Collects one boolean per candidate channel, and the article matches if any of
                // them is true. For example, an author id of 5 with channelName ["Member.5"]
                // matches through the fourth entry.
                val all = mutableListOf<Boolean>()
                all.addAll(
                    listOf(
                        channelName.contains(MARKET_TYPE_STOCK),
                        channelName.contains(MARKET_TYPE_US_STOCK),
                        channelName.contains("Member-All.${authorId()}"),
                        channelName.contains("Member.${authorId()}"),
                        channelName.contains("Member-All.${authorId()}-${MARKET_TYPE_US_STOCK}"),
                        channelName.contains("Member.${authorId()}-${MARKET_TYPE_US_STOCK}")
                    )
                )
                // Adds one entry per stock tag, true if any of the five tag-based names is
                // requested. For example, a TW tag with id 100 and appId 3 checks "Stock",
                // "All-Stock", "Stock.100", "3-Stock.100" and "All-Stock.100".
                stockTags().forEach { stockTag ->
                    all.add(
                        listOf(
                            channelName.contains(stockTag.market().toMarketString()),
                            channelName.contains("All-${stockTag.market().toMarketString()}"),
                            channelName.contains("${stockTag.market().toMarketString()}.${stockTag.id()}"),
                            channelName.contains("${appId}-${stockTag.market().toMarketString()}.${stockTag.id()}"),
                            channelName.contains("All-${stockTag.market().toMarketString()}.${stockTag.id()}")
                        ).contains(true)
                    )
                }
                return all.contains(true)
            }
            Article.Type.QUESTION -> {
                val all = mutableListOf<Boolean>()
                // Question channels use the "Question-" prefix for market names. "Member-Question"
                // with no author id matches every question.
                all.addAll(
                    listOf(
                        channelName.contains("Question-${MARKET_TYPE_STOCK}"),
                        channelName.contains("Question-${MARKET_TYPE_US_STOCK}"),
                        channelName.contains("Member-All.${authorId()}"),
                        channelName.contains("Member-Question"),
                        channelName.contains("Member-Question.${authorId()}"),
                        channelName.contains("Member-All.${authorId()}-${MARKET_TYPE_US_STOCK}"),
                        channelName.contains("Member-Question.${authorId()}-${MARKET_TYPE_US_STOCK}")
                    )
                )
                // The "All-" and appId-prefixed names are the same as in the NORMAL branch, so
                // those requests accept both types.
                stockTags().forEach { stockTag ->
                    all.add(
                        listOf(
                            channelName.contains("Question-${stockTag.market().toMarketString()}"),
                            channelName.contains("All-${stockTag.market().toMarketString()}"),
                            channelName.contains("Question-${stockTag.market().toMarketString()}.${stockTag.id()}"),
                            channelName.contains("${appId}-${stockTag.market().toMarketString()}.${stockTag.id()}"),
                            channelName.contains("All-${stockTag.market().toMarketString()}.${stockTag.id()}")
                        ).contains(true)
                    )
                }
                return all.contains(true)
            }
            Article.Type.GROUP -> {
                // Group and board articles match only their exact group or board channel.
                channelName.contains("Group.${groupId()}")
            }
            Article.Type.SPACE -> {
                channelName.contains("Board.${spaceContent().boardId()}")
            }
            Article.Type.COLUMN -> {
                // Column articles match either the general "Columnist" channel or their author's
                // columnist channel.
                listOf(
                    channelName.contains("Columnist"),
                    channelName.contains("Member-Columnist.${authorId()}")
                ).contains(true)
            }
            else -> {
                false
            }
        }
    }

    /**
     * With no else branch, adding a Market value makes this when fail to compile until that value
     * is mapped.
     */
    private fun Market.toMarketString(): String {
        return when (this) {
            Market.TW, Market.EMERGING -> {
                MARKET_TYPE_STOCK
            }
            Market.US -> {
                MARKET_TYPE_US_STOCK
            }
        }
    }
}
