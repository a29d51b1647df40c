package com.privovio.chipkstockholder.view.news

import androidx.fragment.app.Fragment
import com.privovio.discussblock.model.vo.DiscussFrom
import com.privovio.discussblock.view.list.ForumFragment
import com.privovio.discussblock.view.list.ForumListType

sealed class ForumType {
    abstract fun createFragment(): Fragment

    abstract fun asListType(): ForumListType

    /**
     * Subclasses override both lists from their constructors, so data-class equality and copy
     * cover them.
     */
    sealed class Stock(
        protected open val stockIds: List<String>,
        protected open val stockNames: List<String>
    ) : ForumType() {

        data class Popular(
            override val stockIds: List<String>,
            override val stockNames: List<String>
        ) : Stock(stockIds, stockNames) {
            /**
             * Must build the same ForumListType variant as asListType, or the fragment and callers
             * would disagree.
             */
            override fun createFragment(): Fragment {
                return ForumFragment.newInstance(DiscussFrom.FORUM, false, true).apply {
                    // The list type is set on the fragment after newInstance, not passed to it.
                    forumListType = ForumListType.Popular.Stock(stockIds, stockNames)
                    showTags = true
                }
            }

            override fun asListType(): ForumListType {
                return ForumListType.Popular.Stock(stockIds, stockNames)
            }
        }

        data class Latest(
            override val stockIds: List<String>,
            override val stockNames: List<String>
        ) : Stock(stockIds, stockNames) {
            override fun createFragment(): Fragment {
                return ForumFragment.newInstance(DiscussFrom.FORUM, false, true).apply {
                    forumListType = ForumListType.Latest.Stock(stockIds, stockNames)
                    showTags = true
                }
            }

            override fun asListType(): ForumListType {
                return ForumListType.Latest.Stock(stockIds, stockNames)
            }
        }
    }
}
