/*
 * Defines share-link analytics events: every DynamicLink subtype reports the single name
 * ShareLink, and the shared item is told apart only by the params its wrapped object yields,
 * whether a stock key, a news article or a forum article.
 */
package com.privovio.chipkstockholder.view.web.analytics.event

import com.privovio.chipkstockholder.view.web.analytics.AppEvent
import com.privovio.chipkstockholder.view.web.analytics.param.CommKeyParam
import com.privovio.chipkstockholder.view.web.analytics.param.ForumParam
import com.privovio.chipkstockholder.view.web.analytics.param.NewsArticleParam

sealed class ShareAction: AppEvent {
    sealed class DynamicLink: ShareAction() {
        companion object {
            private const val EVENT_SHARE = "ShareLink"
        }

        /**
         * name is fixed here rather than taken from a constructor, so subtypes cannot change it
         * and it is left out of their equals.
         */
        override val name: String
            get() = EVENT_SHARE

        data class Stock(
            val param: CommKeyParam
        ): DynamicLink() {
            override val params: List<Pair<String, String>>
                get() = param.pairs()
        }

        data class News(
            val param: NewsArticleParam
        ): DynamicLink() {
            override val params: List<Pair<String, String>>
                get() = param.pairs()
        }

        data class Forum(
            val param: ForumParam.Article
        ): DynamicLink() {
            override val params: List<Pair<String, String>>
                get() = param.pairs()
        }
    }
}
