/*
 * Adapts a ChatArticleDTO and a separately supplied User into a ChatRoomMessage, reading each
 * field from the DTO on every call instead of copying values at construction.
 */
package com.privovio.forum.core.articles.entities

import com.privovio.forum.core.repositories.articles.dto.ChatArticleDTO
import com.privovio.forum.core.users.entities.User

class DTOChatRoomMessage(
    private val dto: ChatArticleDTO,
    private val user: User,
) : ChatRoomMessage {

    override fun unsent(): Boolean = dto.unsend()

    override fun id(): Long = dto.articleDTO().id()

    override fun boardId(): Long = dto.articleDTO().spaceContent().boardId()

    override fun content(): String = dto.articleDTO().content()

    override fun createTime(): Long = dto.articleDTO().createdTime()

    /**
     * The author comes from the constructor argument, not from the DTO.
     */
    override fun author(): User = user

    /**
     * Wraps every DTO media entry in DTOMedia, building a new list on each call.
     */
    override fun media(): List<Media> = dto.articleDTO().media().map { DTOMedia(it) }

    override fun openGraph(): OpenGraph = dto.articleDTO().openGraph()

    override fun isReported(): Boolean = dto.articleDTO().isReported()
}
