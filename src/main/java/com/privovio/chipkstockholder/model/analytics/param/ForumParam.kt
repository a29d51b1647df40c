/*
 * Sealed analytics parameters for forum events: each subtype holds numeric ids and its pairs()
 * turns them into string key/value pairs, with ids written as decimal text. The Which branch also
 * adds a "which" pair naming its SingleForum or ForumList group, so events carrying the same ids
 * can be told apart. The From branch pairs an articleId with a fixed FromParam object and appends
 * that object's "from" pair.
 */
package com.privovio.chipkstockholder.model.analytics.param

import com.privovio.chipkstockholder.model.analytics.AppEventParam

sealed class ForumParam : AppEventParam {

    companion object {}

    /**
     * Only the articleId pair is emitted, with no "which" key, so Article(42) gives
     * [articleId=42].
     */
    data class Article(val articleId: Long) : ForumParam() {
        override fun pairs(): List<StringPair> {
            return listOf(
                "articleId" to articleId.toString()
            )
        }
    }

    /**
     * Every leaf under Which writes a "which" value matching its enclosing group, "SingleForum" or
     * "ForumList", after its id pairs.
     */
    sealed class Which : ForumParam() {

        companion object {}

        sealed class SingleForum : Which() {

            data class Article(val articleId: Long) : SingleForum() {
                override fun pairs(): List<StringPair> {
                    return listOf(
                        "articleId" to articleId.toString(),
                        "which" to "SingleForum",
                    )
                }
            }

            data class Channel(val articleId: Long) : SingleForum() {
                override fun pairs(): List<StringPair> {
                    return listOf(
                        "articleId" to articleId.toString(),
                        "which" to "SingleForum",
                    )
                }
            }

            /**
             * The pair order is articleId, then channelId, then which, so ChannelAndArticle(7, 42)
             * gives articleId=42, channelId=7, which=SingleForum.
             */
            data class ChannelAndArticle(val channelId: Long, val articleId: Long) : SingleForum() {
                override fun pairs(): List<StringPair> {
                    return listOf(
                        "articleId" to articleId.toString(),
                        "channelId" to channelId.toString(),
                        "which" to "SingleForum",
                    )
                }
            }
        }

        sealed class ForumList : Which() {

            data class Channel(val channelId: Long) : ForumList() {
                override fun pairs(): List<StringPair> {
                    return listOf(
                        "channelId" to channelId.toString(),
                        "which" to "ForumList"
                    )
                }
            }

            data class Article(val articleId: Long) : ForumList() {
                override fun pairs(): List<StringPair> {
                    return listOf(
                        "articleId" to articleId.toString(),
                        "which" to "ForumList"
                    )
                }
            }
        }

    }

    /**
     * Each leaf overrides articleId and passes one fixed FromParam object, which makes the source
     * label depend on the leaf type alone.
     */
    sealed class From(
        open val articleId: Long,
        private val fromParam: FromParam
    ) : ForumParam() {

        data class Cell(override val articleId: Long) : From(articleId, FromParam.Cell)

        data class DisplayMore(override val articleId: Long) : From(articleId, FromParam.DisplayMore)

        data class MessageIcon(override val articleId: Long) : From(articleId, FromParam.MessageIcon)

        /**
         * The shared pairs() reads the leaf's overridden articleId and then appends fromParam's
         * pairs, so DisplayMore(5) gives [articleId=5, from=DisplayMore].
         */
        override fun pairs(): List<StringPair> {
            return listOf(
                "articleId" to articleId.toString()
            ) + fromParam.pairs()
        }
    }
}
