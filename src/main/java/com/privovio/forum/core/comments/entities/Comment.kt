package com.privovio.forum.core.comments.entities

import com.privovio.forum.core.repositories.comments.dto.CommentDTO
import com.privovio.forum.core.users.entities.DummyUser
import com.privovio.forum.core.users.entities.User

/** A comment (reply) with its author. */
interface Comment {
    /** "articleId-commentIndex", or a reply's "parentId-commentIndex". */
    fun id(): String
    fun commentIndex(): Long
    fun author(): User
    fun content(): String
    fun imageUrls(): List<String>
    fun createTime(): Long
    fun likeCount(): Int
    fun isLiked(): Boolean
    fun isHidden(): Boolean
    fun isReported(): Boolean
}

class DTOComment(
    private val commentDTO: CommentDTO,
    private val author: User
) : Comment {
    override fun id(): String = commentDTO.id()
    override fun commentIndex(): Long = commentDTO.commentIndex()
    override fun author(): User = author
    override fun content(): String = commentDTO.content()
    override fun imageUrls(): List<String> = commentDTO.imageUrls()
    override fun createTime(): Long = commentDTO.createTime()
    override fun likeCount(): Int = commentDTO.likeCount()
    override fun isLiked(): Boolean = commentDTO.isLiked()
    override fun isHidden(): Boolean = commentDTO.isHidden()
    override fun isReported(): Boolean = commentDTO.isReported()
}

/** A comment just sent whose server copy could not be read back: only its id and text are known. */
class DummyComment(
    private val commentId: String,
    private val content: String
) : Comment {
    override fun id(): String = commentId
    override fun commentIndex(): Long = commentId.substringAfterLast('-').toLongOrNull() ?: -1L
    override fun author(): User = DummyUser()
    override fun content(): String = content
    override fun imageUrls(): List<String> = emptyList()
    override fun createTime(): Long = 0L
    override fun likeCount(): Int = 0
    override fun isLiked(): Boolean = false
    override fun isHidden(): Boolean = false
    override fun isReported(): Boolean = false
}

/** The id of what a comment hangs under: "42-7" gives "42", "42-7-3" gives "42-7". */
fun getCommentParentId(commentId: String): String = commentId.substringBeforeLast('-')
