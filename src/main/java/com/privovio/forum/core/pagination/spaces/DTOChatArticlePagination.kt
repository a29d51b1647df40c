/*
 * Wraps a chat-article DTO pagination so each page becomes ChatRoomMessage objects, fetching the
 * page's authors in one GetUsers call and attaching each one by author id; next and hasNext both
 * delegate to the same wrapped pagination.
 */
package com.privovio.forum.core.pagination.spaces

import com.privovio.forum.core.articles.entities.ChatRoomMessage
import com.privovio.forum.core.articles.entities.DTOChatRoomMessage
import com.privovio.forum.core.pagination.Pagination
import com.privovio.forum.core.repositories.articles.dto.ChatArticleDTO
import com.privovio.forum.core.users.GetUsers
import com.privovio.forum.core.users.entities.DummyUser

class DTOChatArticlePagination(
    private val original: Pagination<ChatArticleDTO>,
    private val getUser: GetUsers
) : Pagination<ChatRoomMessage>, Pagination.HasNextPage {
    override suspend fun next(): Result<List<ChatRoomMessage>> {
        return runCatching {
            val paginatedDataList = original.next().getOrThrow()

            // A failed user lookup throws here, and runCatching turns that into a failure for the
            // whole page. An author missing from a successful result falls back to DummyUser.
            val usersById = getUser.execute(
                paginatedDataList.map { chatArticle ->
                    chatArticle.articleDTO().authorId()
                }
            ).getOrThrow()
                .associateBy { user -> user.id() }

            paginatedDataList.map { chatArticle ->
                DTOChatRoomMessage(
                    dto = chatArticle,
                    user = usersById[chatArticle.articleDTO().authorId()] ?: DummyUser()
                )
            }
        }
    }

    override fun hasNext(): Boolean {
        // This throws IllegalStateException whenever the wrapped pagination does not implement
        // HasNextPage.
        val hasNextPageNotNull: Pagination.HasNextPage =
            original as? Pagination.HasNextPage ?: error("Pagination not implement HasNextPage")
        return hasNextPageNotNull.hasNext()
    }

}
