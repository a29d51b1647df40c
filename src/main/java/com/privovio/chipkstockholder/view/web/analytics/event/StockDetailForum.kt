/*
 * Models the stock-detail forum analytics events as a sealed AppEvent hierarchy. Tab clicks are
 * parameterless singletons. The single-page, like and post events are data classes that carry a
 * ForumParam and expose its pairs() as the event params. Each name defaults to its matching
 * private constant, though a caller may pass another.
 */
package com.privovio.chipkstockholder.view.web.analytics.event

import com.privovio.chipkstockholder.view.web.analytics.AppEvent
import com.privovio.chipkstockholder.view.web.analytics.param.ForumParam

sealed class StockDetailForum private constructor() : AppEvent {

    companion object {
        // 最新討論按鈕
        private const val EVENT_FORUM_LATEST = "FRM_NewForum_clicked"

        // 熱門討論按鈕
        private const val EVENT_FORUM_POPULAR = "FRM_HotForum_clicked"

        // 點擊發表訊息
        private const val EVENT_REPLY_FORUM = "FRM_InputBox_posted"

        //看更多討論頁面
        private const val EVENT_SINGLE_FORUM_PAGE = "FRM_SingleForum_reached"

        //FRM_LikeButton_clicked
        private const val EVENT_LIKE_FORUM = "FRM_LikeButton_clicked"
    }

    // 看更多討論頁面
    data class SinglePage(
        override val name: String = EVENT_SINGLE_FORUM_PAGE,
        val param: ForumParam.From
    ) : StockDetailForum() {
        /**
         * params is a getter, so param.pairs() is recomputed on every read rather than stored.
         */
        override val params get() = param.pairs()
    }

    /**
     * Latest and Popular sit under Tab so callers can match both tab clicks as one case.
     */
    sealed class Tab : StockDetailForum() {
        object Latest : Tab() {
            override val name: String = EVENT_FORUM_LATEST
        }

        object Popular : Tab() {
            override val name: String = EVENT_FORUM_POPULAR
        }
    }

    //按讚討論
    data class LikeForum(
        override val name: String = EVENT_LIKE_FORUM,
        val param: ForumParam.Which
    ) : StockDetailForum() {
        override val params get() = param.pairs()
    }

    data class CreateOrReplyForum(
        override val name: String = EVENT_REPLY_FORUM,
        val param: ForumParam.Which
    ) : StockDetailForum() {
        override val params get() = param.pairs()
    }
}
