/*
 * Keeps every message property as a constructor value and returns it unchanged, so a message can
 * be built straight from known data instead of being mapped from a DTO.
 */
package com.privovio.forum.core.articles.entities

import com.privovio.forum.core.users.entities.User

class ConstChatRoomMessage(
    private val unsent: Boolean,
    private val id: Long,
    private val boardId: Long,
    private val content: String,
    private val createTime: Long,
    private val author: User,
    private val media: List<Media>,
    private val openGraph: OpenGraph,
    private val isReported: Boolean,
) : ChatRoomMessage {

    override fun unsent(): Boolean = unsent

    override fun id(): Long = id

    override fun boardId(): Long = boardId

    override fun content(): String = content

    override fun createTime(): Long = createTime

    override fun author(): User = author

    /**
     * Returns the list reference passed in at construction; this class makes no copy.
     */
    override fun media(): List<Media> = media

    override fun openGraph(): OpenGraph = openGraph

    override fun isReported(): Boolean = isReported
}
