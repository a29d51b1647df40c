package com.privovio.community.model.usecase.getcomment

/**
 * A comment on a note as the comment list shows it, with its author's nickname and avatar.
 *
 * @property createTime epoch milliseconds
 * @property isOwnComment whether the member wrote it
 */
data class Comment(
    val id: Long,
    val memberId: Long,
    val nickname: String,
    val avatarImage: String,
    val createTime: Long,
    val contentText: String,
    val contentImage: String,
    val isOwnComment: Boolean
)
