package com.privovio.community.variable.postdetail

import com.privovio.community.variable.forum.post.head.Author
import java.util.Calendar

/** A reply under a post: who wrote it, when, its text and picture, and its likes. */
data class Reply(
    val id: Long,
    val author: Author,
    val content: String,
    val createTime: Calendar,
    val imageUrl: String? = null,
    val likeCount: Int = 0,
    val isLiked: Boolean = false
)
