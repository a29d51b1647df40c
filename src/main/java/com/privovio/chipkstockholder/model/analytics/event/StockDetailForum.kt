/*
 * Defines analytics events for a single stock's forum. Switching between the latest and popular
 * tabs is reported by singleton objects with fixed names. Entering a post, liking, and posting or
 * replying are data classes that wrap a ForumParam and read params from its pairs(). In those data
 * classes, name is a constructor parameter with a default value, so a caller can pass a different
 * event name and keep the same params.
 */
package com.privovio.chipkstockholder.model.analytics.event

import com.privovio.chipkstockholder.model.analytics.AppEvent
import com.privovio.chipkstockholder.model.analytics.param.ForumParam

/**
 * 單股討論區
 */
sealed class StockDetailForum :AppEvent{
    companion object {}

    /**
     * 切換到單一個股討論區的 tab
     */
    sealed class Tab:StockDetailForum(){

        /**
         * 最新  tab
         */
        object Latest :Tab(){
            override val name: String
                get() = "FRM_NewForum_clicked"
        }

        /**
         * 熱門  tab
         */
        object Popular :Tab(){
            override val name: String
                get() = "FRM_HotForum_clicked"
        }
    }

    /**
     * 進入單一發文頁
     */
    data class SinglePage(
        override val name: String = "FRM_SingleForum_reached",
        val param: ForumParam.From,
    ):StockDetailForum(){
        override val params: List<Pair<String, String>> get() {
            return param.pairs()
        }
    }

    /**
     * 個股討論區的按鈕
     */
    /**
     * 喜歡 或 不喜歡
     */
    data class LikeForum(
        override val name: String = "FRM_LikeButton_clicked",

        val param: ForumParam.Which
    ) : StockDetailForum() {
        /**
         * Because name is a constructor property, two LikeForum events with equal params but
         * different names are not equal.
         */
        override val params: List<Pair<String, String>> get() {
            return param.pairs()
        }
    }

    /**
     * 創建或回復
     */
    data class CreateOrReplyForum(
        override val name: String = "FRM_InputBox_posted",
        val param: ForumParam.Which,
    ) : StockDetailForum() {
        override val params: List<Pair<String, String>> get() {
            return param.pairs()
        }
    }
}
