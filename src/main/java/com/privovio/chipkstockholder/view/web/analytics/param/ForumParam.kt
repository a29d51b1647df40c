/*
 * Turns forum analytics events into ordered key-value string pairs through AppEventParam.pairs().
 * Article sends only an article id. The From subtypes put the article id first, then append the
 * pairs of a FromParam singleton that names the entry point. The Which subtypes add a "which"
 * value telling whether the selection came from the forum list or from a single article. Ids are
 * written with Long.toString, so values are plain decimal strings, and the only shared state is
 * compile-time key constants.
 */
package com.privovio.chipkstockholder.view.web.analytics.param

import com.privovio.chipkstockholder.view.web.analytics.AppEventParam

/**
 * 分析所需的參數
 */
sealed class ForumParam : AppEventParam {

    companion object {
        /**
         * Key shared by every subtype that reports an article; nested classes can read it because
         * private companion members are visible throughout the enclosing class.
         */
        private const val PARAM_ARTICLE_ID = "articleId"
    }

    /**
     * 文章
     */
    data class Article(val articleId: Long) : ForumParam() {
        /**
         * For example, Article(42) yields [("articleId", "42")].
         */
        override fun pairs(): List<Pair<String, String>> =
            listOf(PARAM_ARTICLE_ID to articleId.toString())
    }

    /**
     * 進入點
     */
    sealed class From(open val articleId: Long, private val from: FromParam) : ForumParam() {
        /**
         * Reads the subclass's overridden articleId; for example, Cell(7) yields [("articleId",
         * "7"), ("from", "Cell")], with the id always before the FromParam pairs.
         */
        override fun pairs(): List<Pair<String, String>> =
            listOf(PARAM_ARTICLE_ID to articleId.toString()) + from.pairs()

        data class MessageIcon(override val articleId: Long) : From(
            articleId,
            FromParam.MessageIcon
        )

        data class DisplayMore(override val articleId: Long) : From(
            articleId,
            FromParam.DisplayMore
        )

        data class Cell(override val articleId: Long) : From(
            articleId,
            FromParam.Cell
        )
    }

    /**
     * 選取到哪個
     */
    sealed class Which : ForumParam() {
        companion object {
            private const val PARAM_CHANNEL_ID = "channelId"
            private const val PARAM_WHICH = "which"
            /**
             * Values for the "which" key: the ForumList subtypes send the first and the
             * SingleForum subtypes send the second.
             */
            private const val VALUE_FORUM_LIST = "ForumList"
            private const val VALUE_SINGLE_FORUM = "SingleForum"
        }

        /**
         * 選取來源為討論列表
         */
        sealed class ForumList : Which() {

            /**
             * 選取文章
             */
            data class Article(val articleId: Long) : ForumList() {
                override fun pairs(): List<Pair<String, String>> =
                    listOf(
                        PARAM_ARTICLE_ID to articleId.toString(),
                        PARAM_WHICH to VALUE_FORUM_LIST
                    )
            }

            /**
             * 選取頻道
             */
            data class Channel(val channelId: Long) : ForumList() {
                /**
                 * Channel reports channelId instead of articleId, so a consumer tells list
                 * selections apart by which id key is present.
                 */
                override fun pairs(): List<Pair<String, String>> =
                    listOf(
                        PARAM_CHANNEL_ID to channelId.toString(),
                        PARAM_WHICH to VALUE_FORUM_LIST
                    )
            }
        }

        /**
         * 選取來源為單篇文章
         */
        sealed class SingleForum : Which() {

            /**
             * 選取文章
             */
            data class Article(val articleId: Long) : SingleForum() {
                override fun pairs(): List<Pair<String, String>> =
                    listOf(
                        PARAM_ARTICLE_ID to articleId.toString(),
                        PARAM_WHICH to VALUE_SINGLE_FORUM,
                    )
            }

            /**
             * 選取頻道
             */
            data class Channel(val articleId: Long) : SingleForum() {
                override fun pairs(): List<Pair<String, String>> =
                    listOf(
                        PARAM_ARTICLE_ID to articleId.toString(),
                        PARAM_WHICH to VALUE_SINGLE_FORUM,
                    )
            }

            /**
             * 選取 頻道 和 文章
             */
            data class ChannelAndArticle(val channelId: Long, val articleId: Long) :
                SingleForum() {
                /**
                 * Order is article, channel, then which; ChannelAndArticle(3, 9) yields articleId
                 * "9", channelId "3", which "SingleForum".
                 */
                override fun pairs(): List<Pair<String, String>> =
                    listOf(
                        PARAM_ARTICLE_ID to articleId.toString(),
                        PARAM_CHANNEL_ID to channelId.toString(),
                        PARAM_WHICH to VALUE_SINGLE_FORUM,
                    )
            }
        }
    }


}
