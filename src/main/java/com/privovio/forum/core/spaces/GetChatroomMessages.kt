/*
 * Fetches a board's chat messages as a pagination and wraps it first in DTOChatArticlePagination,
 * which is given GetUsers, and then in NoneStateChatPagination, the type returned. No errors are
 * caught here.
 */
package com.privovio.forum.core.spaces

import com.privovio.forum.core.articles.entities.ChatRoomMessage
import com.privovio.forum.core.pagination.Pagination
import com.privovio.forum.core.pagination.spaces.DTOChatArticlePagination
import com.privovio.forum.core.repositories.articles.ArticleRepository
import com.privovio.forum.core.users.GetUsers

class GetChatroomMessages(
    private val articleRepo: ArticleRepository,
    private val getUsers: GetUsers
) {
    suspend fun execute(
        boardId: Long,
        oldToNew: Boolean,
        startWeight: Long? = null
    ): Pagination<ChatRoomMessage> {
        // Direction and startWeight go straight to the repository; null means no start weight.
        return articleRepo.getMessages(
            boardId = boardId,
            oldToNew = oldToNew,
            startWeight = startWeight
        ).let {
            DTOChatArticlePagination(
                original = it,
                getUser = getUsers
            )
        }.let {
            NoneStateChatPagination(it)
        }
    }
}
