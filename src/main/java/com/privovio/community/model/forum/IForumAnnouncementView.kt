package com.privovio.community.model.forum

import android.view.View
import com.privovio.community.variable.forum.post.ForumPost

/** What the pinned posts' block tells its screen: a pinned post's more button, folding the block. */
interface IForumAnnouncementView {
    fun clickAnnouncementMoreAction(post: ForumPost, showShareOption: Boolean)

    fun clickFoldButton(view: View?, showAnnounce: Boolean)
}
