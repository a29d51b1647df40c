/*
 * Turns a link description, arriving as a string map, an Android Intent or a Uri, into a typed,
 * parcelable Page that names a screen and the values that screen needs. Each of the three
 * companion factories first reads the link type from its source and returns null when there is
 * none. Otherwise one when branch per link type reads only the extra values that branch needs,
 * such as a comm key, forum tab, pick-stock tab or article fields, and builds the matching Page.
 * The Page hierarchy groups destinations by area: single-stock detail, market, news, stock
 * picking, web views and a few standalone screens. Because Page is Parcelable, any result can be
 * put into a Bundle or Intent extra and read back on the receiving side.
 */
package com.privovio.chipkstockholder.model.intent

import android.content.Intent
import android.net.Uri
import android.os.Parcelable
import kotlinx.parcelize.Parcelize

sealed class Page : Parcelable {

    companion object {

        @JvmStatic
        fun getFromMap(map: Map<String, String>): Page? {
            // The when has no else branch, so the compiler requires a case for null and for every
            // LinkType value. Adding a LinkType value therefore forces a new branch in all three
            // factories.
            return when (map.getLinkType()) {
                // When getLinkType reports no type, nothing else is read from the map and the
                // caller receives null instead of a Page.
                null -> null
                // Each single-stock branch reads only the comm key and wraps it. For example, a
                // SINGLE_STOCK_NEWS link with comm key 2330 becomes StockDetail.News(commKey =
                // "2330").
                LinkType.SINGLE_STOCK_TREND -> map.getCommKey()
                        .let { StockDetail.Trend(commKey = it) }
                LinkType.SINGLE_STOCK_STOCK_HOLDER -> map.getCommKey()
                        .let { StockDetail.StockHolder(commKey = it) }
                LinkType.SINGLE_STOCK_LEGAL_PERSON -> map.getCommKey()
                        .let { StockDetail.LegalPerson(commKey = it) }
                LinkType.SINGLE_STOCK_BASE_INFORMATION -> map.getCommKey()
                        .let { StockDetail.BaseInformation(commKey = it) }
                LinkType.SINGLE_STOCK_NEWS -> map.getCommKey()
                        .let { StockDetail.News(commKey = it) }
                LinkType.SINGLE_STOCK_FORUM -> map.getCommKey()
                        .let {
                            // Both forum variants get the same comm key, and only the tab decides
                            // the subclass. A SINGLE_STOCK_FORUM link with tab LATEST and comm key
                            // 2330 becomes StockDetail.Forum.Latest("2330").
                            when (map.getForumTab()) {
                                ForumTab.POPULAR -> StockDetail.Forum.Popular(commKey = it)
                                ForumTab.LATEST -> StockDetail.Forum.Latest(commKey = it)
                            }
                        }
                // These destinations need no extra values, so they map straight to singleton
                // objects without reading any other key.
                LinkType.MAIN_MORE -> More
                LinkType.MAIN_CUSTOM_GROUP -> CustomGroup
                LinkType.MAIN_SEARCH -> Search.Nothing
                LinkType.MAIN_NEWS_ARTICLE -> News.DailyHeadLine.Nothing
                // Article id, source URL and title are all read from the same map before GoTo is
                // built. The getters must return non-null values here, because GoTo's parameters
                // are non-nullable.
                LinkType.MAIN_NEWS_ARTICLE_SPECIFIC -> {
                    val articleId = map.getArticleId()
                    val sourceUrl = map.getSourceUrl()
                    val title = map.getTitle()
                    News.DailyHeadLine.GoTo(
                            title = title,
                            articleId = articleId,
                            sourceUrl = sourceUrl,
                    )
                }
                // Without an article id, the news forum destination is the Nothing variant, and
                // the tab alone picks Popular or Latest.
                LinkType.MAIN_NEWS_FORUM -> map.getForumTab()
                        .let {
                            when (it) {
                                ForumTab.POPULAR -> News.Forum.Nothing.Popular
                                ForumTab.LATEST -> News.Forum.Nothing.Latest
                            }
                        }
                // Uses the same tab choice as MAIN_NEWS_FORUM, but also carries the article id
                // into GoTo so the destination names a specific article.
                LinkType.MAIN_NEWS_FORUM_SPECIFIC -> {
                    val articleId = map.getArticleId()
                    val forumTab = map.getForumTab()
                    when (forumTab) {
                        ForumTab.POPULAR -> News.Forum.GoTo.Popular(articleId = articleId)
                        ForumTab.LATEST -> News.Forum.GoTo.Latest(articleId = articleId)
                    }
                }
                LinkType.MARKET_TREND -> Market.Trend
                LinkType.MARKET_CANDLE_CHART -> Market.CandleChart
                LinkType.MARKET_FORUM -> map.getForumTab()
                        .let {
                            when (it) {
                                ForumTab.POPULAR -> Market.Forum.Popular
                                ForumTab.LATEST -> Market.Forum.Latest
                            }
                        }
                // The pick-stock tab picks one of three LongType objects. For example, tab TWO
                // gives PickStock.LongType.Two, whose id is 2.
                LinkType.PICK_STOCK_LONG -> map.getPickStockTab()
                        .let {
                            when (it) {
                                PickStockTab.ONE -> PickStock.LongType.One
                                PickStockTab.TWO -> PickStock.LongType.Two
                                PickStockTab.THREE -> PickStock.LongType.Three
                            }
                        }

                // Uses the same tab-to-object mapping as the long branch, but on ShortType.
                // ShortType.Two also reports id 2, so only the subclass tells short from long.
                LinkType.PICK_STOCK_SHORT -> map.getPickStockTab()
                        .let {
                            when (it) {
                                PickStockTab.ONE -> PickStock.ShortType.One
                                PickStockTab.TWO -> PickStock.ShortType.Two
                                PickStockTab.THREE -> PickStock.ShortType.Three
                            }
                        }

                // The URL and the need-login parameter are both passed through as strings, and
                // nothing here interprets the login value.
                LinkType.WEB -> {
                    DynamicLinkWebView(
                            url = map.getDynamicLinkUrl(),
                            needLogin = map.getDynamicLinkNeedLoginParameter()
                    )
                }
            }
        }

        /**
         * Applies the same mapping as getFromMap, but reads each value from the Intent through the
         * matching Intent extension getters instead of from a map.
         */
        @JvmStatic
        fun getFromIntent(intent: Intent): Page? {
            // Exhaustive over LinkType just like the map version, so the two tables must be kept
            // branch-for-branch identical.
            return when (intent.getLinkType()) {
                null -> null
                LinkType.SINGLE_STOCK_TREND -> intent.getCommKey()
                        .let { StockDetail.Trend(commKey = it) }
                LinkType.SINGLE_STOCK_STOCK_HOLDER -> intent.getCommKey()
                        .let { StockDetail.StockHolder(commKey = it) }
                LinkType.SINGLE_STOCK_LEGAL_PERSON -> intent.getCommKey()
                        .let { StockDetail.LegalPerson(commKey = it) }
                LinkType.SINGLE_STOCK_BASE_INFORMATION -> intent.getCommKey()
                        .let { StockDetail.BaseInformation(commKey = it) }
                LinkType.SINGLE_STOCK_NEWS -> intent.getCommKey()
                        .let { StockDetail.News(commKey = it) }
                LinkType.SINGLE_STOCK_FORUM -> intent.getCommKey()
                        .let {
                            when (intent.getForumTab()) {
                                ForumTab.POPULAR -> StockDetail.Forum.Popular(commKey = it)
                                ForumTab.LATEST -> StockDetail.Forum.Latest(commKey = it)
                            }
                        }
                LinkType.MAIN_MORE -> More
                LinkType.MAIN_CUSTOM_GROUP -> CustomGroup
                LinkType.MAIN_SEARCH -> Search.Nothing
                LinkType.MAIN_NEWS_ARTICLE -> News.DailyHeadLine.Nothing
                LinkType.MAIN_NEWS_ARTICLE_SPECIFIC -> {
                    val articleId = intent.getArticleId()
                    val sourceUrl = intent.getSourceUrl()
                    val title = intent.getTitle()
                    News.DailyHeadLine.GoTo(
                            title = title,
                            articleId = articleId,
                            sourceUrl = sourceUrl,
                    )
                }
                LinkType.MAIN_NEWS_FORUM -> intent.getForumTab()
                        .let {
                            when (it) {
                                ForumTab.POPULAR -> News.Forum.Nothing.Popular
                                ForumTab.LATEST -> News.Forum.Nothing.Latest
                            }
                        }
                LinkType.MAIN_NEWS_FORUM_SPECIFIC -> {
                    val articleId = intent.getArticleId()
                    val forumTab = intent.getForumTab()
                    when (forumTab) {
                        ForumTab.POPULAR -> News.Forum.GoTo.Popular(articleId = articleId)
                        ForumTab.LATEST -> News.Forum.GoTo.Latest(articleId = articleId)
                    }
                }
                LinkType.MARKET_TREND -> Market.Trend
                LinkType.MARKET_CANDLE_CHART -> Market.CandleChart
                LinkType.MARKET_FORUM -> intent.getForumTab()
                        .let {
                            when (it) {
                                ForumTab.POPULAR -> Market.Forum.Popular
                                ForumTab.LATEST -> Market.Forum.Latest
                            }
                        }
                LinkType.PICK_STOCK_LONG -> intent.getPickStockTab()
                        .let {
                            when (it) {
                                PickStockTab.ONE -> PickStock.LongType.One
                                PickStockTab.TWO -> PickStock.LongType.Two
                                PickStockTab.THREE -> PickStock.LongType.Three
                            }
                        }

                LinkType.PICK_STOCK_SHORT -> intent.getPickStockTab()
                        .let {
                            when (it) {
                                PickStockTab.ONE -> PickStock.ShortType.One
                                PickStockTab.TWO -> PickStock.ShortType.Two
                                PickStockTab.THREE -> PickStock.ShortType.Three
                            }
                        }
                LinkType.WEB -> {
                    DynamicLinkWebView(
                            url = intent.getDynamicLinkUrl(),
                            needLogin = intent.getDynamicLinkNeedLoginParameter(),
                    )
                }
            }
        }

        /**
         * Applies the same mapping again, with values read from the Uri through Uri extension
         * getters. A Uri whose link type resolves to null gives null, as in the other two
         * factories.
         */
        @JvmStatic
        fun getFromUri(uri: Uri): Page? {
            return when (uri.getLinkType()) {
                null -> null
                LinkType.SINGLE_STOCK_TREND -> uri.getCommKey()
                    .let { StockDetail.Trend(commKey = it) }
                LinkType.SINGLE_STOCK_STOCK_HOLDER -> uri.getCommKey()
                    .let { StockDetail.StockHolder(commKey = it) }
                LinkType.SINGLE_STOCK_LEGAL_PERSON -> uri.getCommKey()
                    .let { StockDetail.LegalPerson(commKey = it) }
                LinkType.SINGLE_STOCK_BASE_INFORMATION -> uri.getCommKey()
                    .let { StockDetail.BaseInformation(commKey = it) }
                LinkType.SINGLE_STOCK_NEWS -> uri.getCommKey()
                    .let { StockDetail.News(commKey = it) }
                LinkType.SINGLE_STOCK_FORUM -> uri.getCommKey()
                    .let {
                        when (uri.getForumTab()) {
                            ForumTab.POPULAR -> StockDetail.Forum.Popular(commKey = it)
                            ForumTab.LATEST -> StockDetail.Forum.Latest(commKey = it)
                        }
                    }
                LinkType.MAIN_MORE -> More
                LinkType.MAIN_CUSTOM_GROUP -> CustomGroup
                LinkType.MAIN_SEARCH -> Search.Nothing
                LinkType.MAIN_NEWS_ARTICLE -> News.DailyHeadLine.Nothing
                LinkType.MAIN_NEWS_ARTICLE_SPECIFIC -> {
                    val articleId = uri.getArticleId()
                    val sourceUrl = uri.getSourceUrl()
                    val title = uri.getTitle()
                    News.DailyHeadLine.GoTo(
                        title = title,
                        articleId = articleId,
                        sourceUrl = sourceUrl,
                    )
                }
                LinkType.MAIN_NEWS_FORUM -> uri.getForumTab()
                    .let {
                        when (it) {
                            ForumTab.POPULAR -> News.Forum.Nothing.Popular
                            ForumTab.LATEST -> News.Forum.Nothing.Latest
                        }
                    }
                LinkType.MAIN_NEWS_FORUM_SPECIFIC -> {
                    val articleId = uri.getArticleId()
                    val forumTab = uri.getForumTab()
                    when (forumTab) {
                        ForumTab.POPULAR -> News.Forum.GoTo.Popular(articleId = articleId)
                        ForumTab.LATEST -> News.Forum.GoTo.Latest(articleId = articleId)
                    }
                }
                LinkType.MARKET_TREND -> Market.Trend
                LinkType.MARKET_CANDLE_CHART -> Market.CandleChart
                LinkType.MARKET_FORUM -> uri.getForumTab()
                    .let {
                        when (it) {
                            ForumTab.POPULAR -> Market.Forum.Popular
                            ForumTab.LATEST -> Market.Forum.Latest
                        }
                    }
                LinkType.PICK_STOCK_LONG -> uri.getPickStockTab()
                    .let {
                        when (it) {
                            PickStockTab.ONE -> PickStock.LongType.One
                            PickStockTab.TWO -> PickStock.LongType.Two
                            PickStockTab.THREE -> PickStock.LongType.Three
                        }
                    }

                LinkType.PICK_STOCK_SHORT -> uri.getPickStockTab()
                    .let {
                        when (it) {
                            PickStockTab.ONE -> PickStock.ShortType.One
                            PickStockTab.TWO -> PickStock.ShortType.Two
                            PickStockTab.THREE -> PickStock.ShortType.Three
                        }
                    }
                LinkType.WEB -> {
                    DynamicLinkWebView(
                        url = uri.getDynamicLinkUrl(),
                        needLogin = uri.getDynamicLinkNeedLoginParameter(),
                    )
                }
            }
        }
    }

    /**
     * Base for screens about one stock. Every subtype is keyed by commKey, which the factories
     * copy from the link's comm key. Leaves redeclare commKey as their own data-class property, so
     * equals, hashCode and parceling all include it.
     */
    sealed class StockDetail(open val commKey: String) : Page() {

        @Parcelize
        data class Trend(override val commKey: String) : StockDetail(commKey)

        @Parcelize
        data class StockHolder(override val commKey: String) : StockDetail(commKey)

        @Parcelize
        data class LegalPerson(override val commKey: String) : StockDetail(commKey)

        @Parcelize
        data class Voucher(override val commKey: String) : StockDetail(commKey)

        @Parcelize
        data class News(override val commKey: String) : StockDetail(commKey)

        /**
         * The forum sits one level deeper so Latest and Popular share a parent. That parent keeps
         * commKey open for both leaves to override.
         */
        sealed class Forum constructor(open override val commKey: String) : StockDetail(commKey) {
            @Parcelize
            data class Latest(override val commKey: String) : Forum(commKey)

            @Parcelize
            data class Popular(override val commKey: String) : Forum(commKey)
        }

        @Parcelize
        data class BaseInformation(override val commKey: String) : StockDetail(commKey)
    }

    /**
     * Market destinations carry no values, so every leaf is an object. MARKET_FORUM chooses
     * between the two Forum objects by forum tab.
     */
    sealed class Market : Page() {
        @Parcelize
        object Trend : Market()

        @Parcelize
        object CandleChart : Market()

        sealed class Forum : Market() {
            @Parcelize
            object Latest : Forum()

            @Parcelize
            object Popular : Forum()
        }
    }

    /**
     * News destinations split into daily headline and forum. Each has a Nothing variant that
     * carries no article and a GoTo variant that does.
     */
    sealed class News : Page() {
        sealed class DailyHeadLine : News() {
            @Parcelize
            object Nothing : DailyHeadLine()

            /**
             * All three fields are filled from a MAIN_NEWS_ARTICLE_SPECIFIC link. As
             * primary-constructor properties, they are what Parcelize writes and what equality
             * compares.
             */
            @Parcelize
            data class GoTo(val title: String, val articleId: Long, val sourceUrl: String) :
                DailyHeadLine()
        }

        /**
         * The forum keeps the tab in the type rather than in a field, so Latest and Popular exist
         * under both Nothing and GoTo.
         */
        sealed class Forum : News() {
            sealed class Nothing : Forum() {
                @Parcelize
                object Latest : Nothing()

                @Parcelize
                object Popular : Nothing()
            }

            /**
             * The shared articleId lets code read the article through the GoTo parent without
             * first checking which tab was chosen.
             */
            sealed class GoTo constructor(open val articleId: Long) : Forum() {
                @Parcelize
                data class Latest(override val articleId: Long) : GoTo(articleId)

                @Parcelize
                data class Popular(override val articleId: Long) : GoTo(articleId)
            }
        }
    }

    /**
     * id mirrors the PickStockTab used to choose the object: ONE gives 1, TWO gives 2 and THREE
     * gives 3, for both ShortType and LongType.
     */
    sealed class PickStock(open val id: Long) : Page() {
        companion object {
            /**
             * Short and long objects of the same rank share these values, so id alone does not say
             * which list is meant.
             */
            private const val ID_ONE: Long = 1
            private const val ID_TWO: Long = 2
            private const val ID_THREE: Long = 3
        }

        /**
         * Built by PICK_STOCK_SHORT links, with the pick-stock tab selecting which of the three
         * objects is returned.
         */
        sealed class ShortType(override val id: Long) : PickStock(id) {
            @Parcelize
            object One : ShortType(id = ID_ONE)

            @Parcelize
            object Two : ShortType(id = ID_TWO)

            @Parcelize
            object Three : ShortType(id = ID_THREE)
        }

        /**
         * Built by PICK_STOCK_LONG links, using the same tab-to-object mapping and the same ids as
         * ShortType.
         */
        sealed class LongType(override val id: Long) : PickStock(id) {
            @Parcelize
            object One : LongType(id = ID_ONE)

            @Parcelize
            object Two : LongType(id = ID_TWO)

            @Parcelize
            object Three : LongType(id = ID_THREE)
        }
    }

    /**
     * Standalone destinations with no values. MAIN_MORE maps to More and MAIN_CUSTOM_GROUP maps to
     * CustomGroup directly.
     */
    @Parcelize
    object More : Page()

    @Parcelize
    object CustomGroup : Page()

    /**
     * A sealed parent with a single object, which is produced for MAIN_SEARCH links.
     */
    sealed class Search : Page() {
        @Parcelize
        object Nothing : Search()
    }

    /**
     * Holds just a URL, unlike DynamicLinkWebView below, which also carries the need-login value.
     */
    @Parcelize
    data class WebView(val url: String) : Page()

    /**
     * Built by the factories only for WEB links. needLogin keeps the raw string from the source,
     * so whoever opens the page decides how to read it.
     */
    @Parcelize
    data class DynamicLinkWebView(
        val url: String,
        val needLogin: String
    ) : Page()
}
