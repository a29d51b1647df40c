/*
 * Defines the share analytics events for dynamic links. The Stock, Forum and News subtypes all
 * report the same event name and differ only in the parameter object they wrap. Each read of
 * params calls pairs() on that object, so no list is stored.
 */
package com.privovio.chipkstockholder.model.analytics.event

import com.privovio.chipkstockholder.model.analytics.AppEvent
import com.privovio.chipkstockholder.model.analytics.param.CommKeyParam
import com.privovio.chipkstockholder.model.analytics.param.ForumParam
import com.privovio.chipkstockholder.model.analytics.param.NewsArticleParam

/**
 * 分享行為
 */
sealed class ShareAction :AppEvent{
    /**
     * 動態連結
     */
    sealed class DynamicLink:ShareAction(){
        /**
         * The name is fixed here for every subtype, so a shared stock, forum article or news item
         * is told apart only by its params.
         */
        override val name: String
            get() = "ShareLink"

        companion object

        /**
         * 股票
         */
        data class Stock(
            val param: CommKeyParam
        ):DynamicLink(){
            override val params: List<Pair<String, String>> get() {
                return param.pairs()
            }
        }

        /**
         * 討論區
         */
        data class Forum(
            val param: ForumParam.Article
        ):DynamicLink(){
            override val params: List<Pair<String, String>> get() {
                return param.pairs()
            }
        }

        /**
         * 新聞
         */
        data class News(
            val param: NewsArticleParam
        ):DynamicLink(){
            override val params: List<Pair<String, String>> get() {
                return param.pairs()
            }
        }
    }
}
