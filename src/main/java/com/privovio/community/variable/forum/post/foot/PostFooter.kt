package com.privovio.community.variable.forum.post.foot

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** The bottom of a post: how many liked it and replied, and whether the member liked and bookmarked it. */
@Parcelize
data class PostFooter(
    val likeCount: Int = 0,
    val replyCount: Int = 0,
    val isLiked: Boolean = false,
    val isBookmarked: Boolean = false
) : Parcelable
