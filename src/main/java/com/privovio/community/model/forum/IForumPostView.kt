package com.privovio.community.model.forum

import android.net.Uri
import android.view.View
import com.privovio.community.variable.forum.post.ForumPost

/** What a post row tells its screen: taps on the post, its more button, like, bookmark, share and photos. */
interface IForumPostView {
    fun clickDetail(post: ForumPost, view: View?)

    fun clickMoreAction(post: ForumPost, showShareOption: Boolean)

    fun clickExpand(post: ForumPost)

    fun likePost(post: ForumPost)

    fun clickToDiscuss(post: ForumPost, view: View?)

    fun clickPhoto(imageUrl: String?, imageView: View?)

    fun clickPhoto(filePath: Uri?, imageView: View?)

    fun clickBookmark(post: ForumPost)

    fun sharePost(post: ForumPost)
}
