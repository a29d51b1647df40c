package com.privovio.discussblock.view.list.viewstate

import com.privovio.discussblock.model.vo.WorkingState
import com.privovio.discussblock.view.list.ForumListItem
import com.privovio.discussblock.view.list.ForumListType

/**
 * Defaults give the state before loading: an Empty list type, a Pending state, no items and no
 * app-rating trigger.
 */
data class ForumViewState(
    val forumListType: ForumListType = ForumListType.Empty,
    val workingState: WorkingState = WorkingState.Pending,
    val forumList: List<ForumListItem> = emptyList(),
    val isNeedTriggerAppRating: Boolean = false
)
