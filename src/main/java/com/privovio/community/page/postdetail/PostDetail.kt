package com.privovio.community.page.postdetail

import com.privovio.community.variable.forum.post.ForumPost
import com.privovio.community.variable.postdetail.Reply

/** A post's page: the post and its replies, oldest first. */
data class PostDetail(
    val post: ForumPost,
    val replies: List<Reply>
)
