package com.privovio.community.page.writingdetail.comment.data

import com.privovio.community.model.usecase.getcomment.Comment

/** How posting a comment ended. */
sealed class CreateCommentEvent {
    data class Success(val comment: Comment) : CreateCommentEvent()
    data class Failure(val throwable: Throwable) : CreateCommentEvent()
}
