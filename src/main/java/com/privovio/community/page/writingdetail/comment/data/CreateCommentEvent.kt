package com.privovio.community.page.writingdetail.comment.data

/** How posting a comment ended. */
sealed class CreateCommentEvent {
    object Success : CreateCommentEvent()
    object Failure : CreateCommentEvent()
}
