package com.privovio.community.page.newpost

import com.privovio.community.variable.forum.post.ForumPost

/** How sending a new post ended: the created post, or a failure (its error comes through sendError). */
sealed class NewPostSendResult {
    data class Success(val data: ForumPost) : NewPostSendResult()

    object Failure : NewPostSendResult()
}
