package com.privovio.community.page.forum

import com.privovio.community.variable.forum.post.ForumPost

/**
 * What the club forum list shows: the pinned posts ([announcements], folded away unless [isShowAnnouncement])
 * and the posts newest first; [expandedIds] are the posts opened in full.
 */
data class ForumPage(
    val announcements: List<ForumPost> = emptyList(),
    val isShowAnnouncement: Boolean = true,
    val posts: List<ForumPost> = emptyList(),
    val expandedIds: Set<Long> = emptySet()
)
