/*
 * Defines the comment shape the repositories hand out, and the adapter that reads it from the
 * server's CommentResponseBodyV2. The adapter turns each nullable field into a plain value on
 * every call instead of copying the fields once.
 */
package com.privovio.forum.core.repositories.comments.dto

import com.privovio.backend2.forumocean.service.api.variable.response.commentresponse.CommentResponseBodyV2

/** A comment as the repository gives it. */
interface CommentDTO {
    fun id(): String
    fun commentIndex(): Long
    fun authorId(): Long
    fun content(): String
    fun imageUrls(): List<String>
    fun createTime(): Long
    fun likeCount(): Int
    fun isLiked(): Boolean
    fun isHidden(): Boolean
    fun isReported(): Boolean
}

/** A comment read from the server; missing fields read as 0, empty or false. */
class Backend2CommentDTO(private val commentDTO: CommentResponseBodyV2) : CommentDTO {
    override fun id(): String = commentDTO.id.orEmpty()
    /**
     * A missing index reads as -1, not 0 like the other numbers here.
     */
    override fun commentIndex(): Long = commentDTO.commentIndex ?: -1L
    override fun authorId(): Long = commentDTO.authorId ?: 0L
    override fun content(): String = commentDTO.text.orEmpty()
    /**
     * Media entries without a url are dropped, so this list can be shorter than the attachments.
     */
    override fun imageUrls(): List<String> = commentDTO.multiMedia.orEmpty().mapNotNull { it.url }
    override fun createTime(): Long = commentDTO.createTime ?: 0L
    /**
     * Likes are the sum of all emoji counts, so {1: 3, 2: 2} gives 5, and a missing map gives 0.
     */
    override fun likeCount(): Int = commentDTO.emojiCount.orEmpty().values.sum()
    /**
     * Any positive emoji value from the member counts as liked; a missing value reads as 0, which
     * is not liked.
     */
    override fun isLiked(): Boolean = (commentDTO.myEmoji ?: 0) > 0
    override fun isHidden(): Boolean = commentDTO.isHidden ?: false
    override fun isReported(): Boolean = commentDTO.hasReport ?: false
}
