/*
 * Maps each pager slot to the fragment it shows. The daily headline builds an article fragment,
 * and the two forum objects build a forum container opened on popular or latest with no GoTo
 * target. Each call creates a new fragment instance.
 */
package com.privovio.chipkstockholder.view.news

import androidx.fragment.app.Fragment
import com.privovio.chipkstockholder.model.intent.Page

sealed class NewsPage {

    abstract fun createFragment(): Fragment

    object DailyHeadline : NewsPage() {
        override fun createFragment(): Fragment {
            return NewsArticleFragment.newInstance()
        }
    }

    sealed class Forum : NewsPage() {
        object Popular : Forum() {
            override fun createFragment(): Fragment {
                return NewsForumContainerFragment.newInstance(
                    page = Page.News.Forum.Nothing.Popular
                )
            }
        }
        object Latest : Forum() {
            override fun createFragment(): Fragment {
                return NewsForumContainerFragment.newInstance(
                    page = Page.News.Forum.Nothing.Latest
                )
            }
        }
    }
}
