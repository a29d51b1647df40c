/*
 * Defines the analytics events for the news and forum screens as a sealed hierarchy of AppEvent
 * values. Each subtype supplies an event name and a list of string key/value params, and most
 * build those params by calling pairs() on a param object. Several subtypes share one event name
 * and differ only in their params, so the params are what tell them apart. The event name
 * constants live in companion objects, so callers cannot create event names outside this set.
 */
package com.privovio.chipkstockholder.view.web.analytics.event

import com.privovio.chipkstockholder.view.web.analytics.AppEvent
import com.privovio.chipkstockholder.view.web.analytics.param.ForumParam
import com.privovio.chipkstockholder.view.web.analytics.param.NewsArticleParam
import com.privovio.chipkstockholder.view.web.analytics.param.PageParam
import com.privovio.chipkstockholder.view.web.analytics.param.StockNewsArticleParam

sealed class NewsAction : AppEvent {

    /** 點擊新聞Tab */
    sealed class Tab : NewsAction() {
        /**
         * Tab.Forum and Slide.Forum report the same event name, and only PageParam.ClickTab versus
         * PageParam.SlidePage marks whether the user tapped or swiped.
         */
        object Forum : Tab() {

            override val name: String
                get() = EVENT_FORUM

            override val params: List<Pair<String, String>>
                get() = PageParam.ClickTab.pairs()
        }

        object NewsArticle : Tab() {

            override val name: String
                get() = EVENT_NEW_ARTICLE

            override val params: List<Pair<String, String>>
                get() = PageParam.ClickTab.pairs()
        }
    }

    /** 滑動新聞Tab */
    sealed class Slide : NewsAction() {
        /**
         * Swipe counterparts of the Tab objects, with the same names but SlidePage params.
         */
        object Forum : Slide() {

            override val name: String
                get() = EVENT_FORUM

            override val params: List<Pair<String, String>>
                get() = PageParam.SlidePage.pairs()
        }

        object NewsArticle : Slide() {

            override val name: String
                get() = EVENT_NEW_ARTICLE

            override val params: List<Pair<String, String>>
                get() = PageParam.SlidePage.pairs()
        }
    }

    /** 點擊最新文章Tab / 點擊熱門文章Tab */
    sealed class ForumTab : NewsAction() {
        /**
         * The ForumTab objects override only name, so their params come from AppEvent's own
         * implementation.
         */
        object ForumLatest : ForumTab() {
            // 點擊最新文章
            private const val EVENT_FORUM_LATEST = "NWS_NewForum_clicked"

            override val name: String
                get() = EVENT_FORUM_LATEST
        }

        object ForumPopular : ForumTab() {
            // 點擊熱門文章
            private const val EVENT_FORUM_POPULAR = "NWS_HotForum_clicked"

            override val name: String
                get() = EVENT_FORUM_POPULAR
        }
    }

    /** 點擊新聞文章 / 點擊個股文章 */
    sealed class Click : NewsAction() {

        /**
         * This companion is scoped to Click, so its constant is separate from the outer
         * companion's constants.
         */
        companion object {
            private const val EVENT_NEWS_ARTICLE = "NWS_SingleNews_reached"
        }

        /**
         * name is a constructor parameter with a default, so a caller can replace it, and
         * data-class equality compares both name and param.
         */
        data class NewsArticle(
            override val name: String = EVENT_NEWS_ARTICLE,
            val newsArticleParam: NewsArticleParam
        ) : Click() {

            override val params: List<Pair<String, String>>
                get() = newsArticleParam.pairs()
        }

        /**
         * This class shares its default name with NewsArticle, so only the StockNewsArticleParam
         * pairs set it apart.
         */
        data class StockNewsArticle(
            override val name: String = EVENT_NEWS_ARTICLE,
            val stockNewsArticleParam: StockNewsArticleParam
        ) : Click() {

            override val params: List<Pair<String, String>>
                get() = stockNewsArticleParam.pairs()
        }
    }

    /** 進到單篇文章頁面 */
    data class SinglePage(
        override val name: String = EVENT_SINGLE_FORUM_PAGE,
        val param: ForumParam.From
    ) : NewsAction() {

        /**
         * Params come straight from the ForumParam.From value given at construction.
         */
        override val params: List<Pair<String, String>>
            get() = param.pairs()
    }

    /** 點擊按讚 */
    data class LikeForum(
        override val name: String = EVENT_LIKE_FORUM,
        val param: ForumParam.Which
    ) : NewsAction() {

        /**
         * LikeForum and ReplyForum both take ForumParam.Which and differ only by event name.
         */
        override val params: List<Pair<String, String>>
            get() = param.pairs()
    }

    /** 點擊回覆 */
    data class ReplyForum(
        override val name: String = EVENT_REPLY_FORUM,
        val param: ForumParam.Which
    ) : NewsAction() {

        override val params: List<Pair<String, String>>
            get() = param.pairs()
    }

    /**
     * These constants are private, but the nested subclasses can still read them because they sit
     * inside NewsAction.
     */
    companion object {
        // 進到新聞頁
        private const val EVENT_NEW_ARTICLE = "NWS_News_reached"

        // 進到討論區頁
        private const val EVENT_FORUM = "NWS_Forum_reached"

        // 進到單篇文章頁面
        private const val EVENT_SINGLE_FORUM_PAGE = "NWS_SingleForum_reached"

        // 點擊按讚
        private const val EVENT_LIKE_FORUM = "NWS_LikeButton_clicked"

        // 點擊回覆
        private const val EVENT_REPLY_FORUM = "NWS_InputBox_posted"
    }
}
