package com.privovio.community.model.usecase.createcomment

import com.privovio.backend2.note_extension.service.NoteExtensionWeb
import com.privovio.community.model.profile.ProfileRepository
import com.privovio.community.model.usecase.getcomment.Comment

/**
 * Comments on a note as the member [memberId]; the new comment comes back as the comment list
 * shows it, with the member's nickname and avatar (empty when the profile can't be had).
 */
class CreateCommentUseCase(
    private val profileRepository: ProfileRepository,
    private val noteExtensionWeb: NoteExtensionWeb,
    private val memberId: Long
) {
    suspend fun createComment(noteId: Long, text: String): Result<Comment> =
        noteExtensionWeb.createComment(noteId = noteId, text = text).map { commentId ->
            val member = profileRepository.getMemberInfo(listOf(memberId)).getOrNull()?.firstOrNull()
            Comment(
                id = commentId,
                memberId = memberId,
                nickname = member?.nickname.orEmpty(),
                avatarImage = member?.avatarImage.orEmpty(),
                createTime = System.currentTimeMillis(),
                contentText = text,
                contentImage = "",
                isOwnComment = true
            )
        }
}
