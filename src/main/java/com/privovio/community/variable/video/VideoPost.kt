/*
 * Models video entries as two post kinds that share identity, display, access and pricing fields.
 * Because the class is sealed with a private constructor, a `when` over VideoPost can cover
 * YoutubePost and CMoneyPost without an else branch.
 */
package com.privovio.community.variable.video

import java.util.Calendar

sealed class VideoPost private constructor() {
    abstract val id: String
    abstract val thumbnailUrl: String
    abstract val viewCount: Int
    abstract val title: String
    abstract val authorName: String
    abstract val hasAuth: Boolean
    abstract val price: Double
    abstract val isVip: Boolean
    abstract val time: Calendar

    /**
     * Access and pricing fields default to not VIP, access granted and price 0.0, so callers pass
     * only identity and display data.
     */
    data class YoutubePost(
        override val id: String,
        override val title: String,
        override val time: Calendar,
        override val authorName: String,
        override val thumbnailUrl: String,
        override val viewCount: Int,
        override val isVip: Boolean = false,
        override val hasAuth: Boolean = true,
        override val price: Double = 0.0
    ) : VideoPost()

    /**
     * Every access and pricing field must be given explicitly; none have defaults.
     */
    data class CMoneyPost(
        override val id: String,
        override val title: String,
        override val time: Calendar,
        override val thumbnailUrl: String,
        override val authorName: String,
        override val viewCount: Int,
        override val isVip: Boolean,
        override val hasAuth: Boolean,
        override val price: Double
    ) : VideoPost() {
        /**
         * Uses an exact comparison, so a price of 0.0 gives true and 0.01 gives false.
         */
        val isFree: Boolean
            get() = price == 0.0
    }
}
