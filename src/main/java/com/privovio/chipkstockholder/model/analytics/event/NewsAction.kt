/*
 * Defines the analytics events for the news and forum screens as one closed hierarchy of AppEvent
 * types, each giving an event name and a list of string key/value params. Fixed cases are
 * singleton objects. Cases that need runtime data are data classes that build their params from a
 * param object's pairs(). Several cases share one event name, so the params are what tell them
 * apart.
 */
package com.privovio.chipkstockholder.model.analytics.event

import com.privovio.chipkstockholder.model.analytics.AppEvent
import com.privovio.chipkstockholder.model.analytics.param.ForumParam
import com.privovio.chipkstockholder.model.analytics.param.NewsArticleParam
import com.privovio.chipkstockholder.model.analytics.param.PageParam
import com.privovio.chipkstockholder.model.analytics.param.StockNewsArticleParam

sealed class NewsAction : AppEvent {
    /**
     * Tab and Slide use the same event names. Only the params, PageParam.ClickTab or
     * PageParam.SlidePage, show whether a page was reached by tapping a tab or by sliding.
     */
    sealed class Tab : NewsAction() {
        object NewsArticle : Tab() {
            override val name = "NWS_News_reached"

            /**
             * This is a getter, so pairs() runs on every read instead of once.
             */
            override val params: List<Pair<String, String>>
                get() = PageParam.ClickTab.pairs()
        }

        object Forum : Tab() {
            override val name = "NWS_Forum_reached"

            override val params: List<Pair<String, String>>
                get() = PageParam.ClickTab.pairs()
        }
    }

    sealed class Slide : NewsAction() {
        object NewsArticle : Slide() {
            override val name = "NWS_News_reached"

            override val params: List<Pair<String, String>>
                get() = PageParam.SlidePage.pairs()
        }

        object Forum : Slide() {
            override val name = "NWS_Forum_reached"

            override val params: List<Pair<String, String>>
                get() = PageParam.SlidePage.pairs()
        }
    }

    /**
     * The name has a default that a caller can override. The params come only from the
     * ForumParam.From given.
     */
    data class SinglePage(
        override val name: String = "NWS_SingleForum_reached",
        val param: ForumParam.From,
    ) : NewsAction() {
        override val params: List<Pair<String, String>>
            get() = param.pairs()
    }

    /**
     * LikeForum and ReplyForum both take ForumParam.Which, so their params have the same shape and
     * only the name differs.
     */
    data class LikeForum(
        override val name: String = "NWS_LikeButton_clicked",
        val param: ForumParam.Which,
    ) : NewsAction() {
        override val params: List<Pair<String, String>>
            get() = param.pairs()
    }

    data class ReplyForum(
        override val name: String = "NWS_InputBox_posted",
        val param: ForumParam.Which,
    ) : NewsAction() {
        override val params: List<Pair<String, String>>
            get() = param.pairs()
    }

    /**
     * These objects override only name, so their params are whatever AppEvent supplies.
     */
    sealed class ForumTab : NewsAction() {
        object ForumLatest : ForumTab() {
            override val name = "NWS_NewForum_clicked"
        }

        object ForumPopular : ForumTab() {
            override val name = "NWS_HotForum_clicked"
        }
    }

    sealed class Click : NewsAction() {
        /**
         * NewsArticle and StockNewsArticle share one event name, so the param type filling params
         * is the only difference.
         */
        data class NewsArticle(
            override val name: String = "NWS_SingleNews_reached",
            val newsArticleParam: NewsArticleParam,
        ) : Click() {
            override val params: List<Pair<String, String>>
                get() = newsArticleParam.pairs()
        }

        data class StockNewsArticle(
            override val name: String = "NWS_SingleNews_reached",
            val stockNewsArticleParam: StockNewsArticleParam,
        ) : Click() {
            override val params: List<Pair<String, String>>
                get() = stockNewsArticleParam.pairs()
        }

        companion object
    }

    companion object
}
