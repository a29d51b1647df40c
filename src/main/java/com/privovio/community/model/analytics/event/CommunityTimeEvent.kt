package com.privovio.community.model.analytics.event

import com.privovio.android_analytics.TimeEvent
import com.privovio.community.model.analytics.AccessType

/** The time a member spends on a community page, timed from the page showing to it leaving. */
sealed class CommunityTimeEvent : TimeEvent() {

    sealed class Page : CommunityTimeEvent() {

        /** The video list. */
        data class Media(val isProUser: Boolean) : Page() {
            init {
                setParameters("access" to AccessType.getType(isProUser).value)
            }

            override val name: String
                get() = "MediaPage"
        }

        data class Forum(val isProUser: Boolean) : Page() {
            init {
                setParameters("access" to AccessType.getType(isProUser).value)
            }

            override val name: String
                get() = "ForumPage"
        }

        /** The writings (articles) list. */
        data class Article(val isProUser: Boolean) : Page() {
            init {
                setParameters("access" to AccessType.getType(isProUser).value)
            }

            override val name: String
                get() = "ArticlePage"
        }
    }
}
