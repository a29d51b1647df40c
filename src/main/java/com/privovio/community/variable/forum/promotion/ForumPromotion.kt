package com.privovio.community.variable.forum.promotion

/** A promotion shown above a club's posts: its title and the page it leads to. */
data class ForumPromotion(
    val title: String,
    val url: String?
)
