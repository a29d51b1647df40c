package com.privovio.community.variable.newpost

import com.privovio.community.variable.forum.post.head.PostHeader

/** The new-post screen's state: the [header] shown (author, labelled stocks) and the post being written. */
data class NewPostPage(
    val header: PostHeader,
    val newPost: NewPostNormal
)
