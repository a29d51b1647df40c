/*
 * Chooses which stock forum list to show and builds it either inside a new ForumFragment or as a
 * bare ForumListType. Each Stock case pairs stockIds with stockNames by index into ForumStock
 * entries. Latest differs from Popular only by asking for showInput = true. createFragment also
 * sets tags to show on the fragment it returns.
 */
package com.privovio.chipkstockholder.view.news

import androidx.fragment.app.Fragment
import com.privovio.discussblock.model.vo.DiscussFrom
import com.privovio.discussblock.view.list.ForumFragment
import com.privovio.discussblock.model.vo.Stock as ForumStock
import com.privovio.discussblock.view.list.ForumListType

sealed class ForumType {
    abstract fun createFragment(): Fragment

    abstract fun asListType(): ForumListType

    /**
     * Ids and names are parallel lists; each data subclass overrides both, so equals, hashCode and
     * copy cover them.
     */
    sealed class Stock(
        protected open val stockIds: List<String>,
        protected open val stockNames: List<String>
    ) : ForumType() {

        data class Popular(
            override val stockIds: List<String>,
            override val stockNames: List<String>
        ) : Stock(stockIds, stockNames) {
            override fun createFragment(): Fragment {
                return ForumFragment.newInstance(DiscussFrom.FORUM, false, true).apply {
                    // zip pairs by index and stops at the shorter list, so 3 ids with 2 names give
                    // 2 stocks and the last id is dropped.
                    setForumListType(ForumListType.Popular.Stock(stockIds.zip(stockNames) { id, name -> ForumStock(id, name) }))
                    setShowTags(true)
                }
            }

            override fun asListType(): ForumListType {
                return ForumListType.Popular.Stock(stockIds.zip(stockNames) { id, name -> ForumStock(id, name) })
            }
        }

        data class Latest(
            override val stockIds: List<String>,
            override val stockNames: List<String>
        ) : Stock(stockIds, stockNames) {
            override fun createFragment(): Fragment {
                return ForumFragment.newInstance(DiscussFrom.FORUM, false, true).apply {
                    setForumListType(ForumListType.Latest.Stock(stockIds.zip(stockNames) { id, name -> ForumStock(id, name) }, showInput = true))
                    setShowTags(true)
                }
            }

            override fun asListType(): ForumListType {
                // This builds the same value that createFragment sets on its fragment, so the two
                // methods must be kept in step.
                return ForumListType.Latest.Stock(stockIds.zip(stockNames) { id, name -> ForumStock(id, name) }, showInput = true)
            }
        }
    }
}
