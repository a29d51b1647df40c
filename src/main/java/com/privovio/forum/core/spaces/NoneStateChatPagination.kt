/*
 * Wraps another chat message pagination, taking paging state from it and removing reported
 * messages from each page it fetches.
 */
package com.privovio.forum.core.spaces

import com.privovio.forum.core.articles.entities.ChatRoomMessage
import com.privovio.forum.core.pagination.Pagination

internal class NoneStateChatPagination(
    private val original: Pagination<ChatRoomMessage>
): Pagination<ChatRoomMessage>, Pagination.HasNextPage {

    override fun hasNext(): Boolean {
        // error() throws IllegalStateException when the wrapped pagination lacks HasNextPage.
        return when(original) {
            is Pagination.HasNextPage -> { original.hasNext()}
            else -> error("Pagination not implement HasNextPage")
        }
    }

    override suspend fun next(): Result<List<ChatRoomMessage>> {
        // Filtering can shorten a page; a page of 20 with 3 reported messages returns 17.
        return original.next().mapCatching {
            it.filter { chat ->
                !chat.isReported()
            }
        }
    }

}
