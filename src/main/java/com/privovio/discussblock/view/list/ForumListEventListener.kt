package com.privovio.discussblock.view.list

import com.privovio.discussblock.view.list.viewholder.ForumListEvent

/**
 * Gets what the user does on a row of the forum list.
 */
interface ForumListEventListener {
    fun onEvent(event: ForumListEvent, item: ForumListItem)
}
