/*
 * Creates a board in a space, then loads the new board by the id it returns, so the caller gets
 * the full Board.
 */
package com.privovio.forum.core.spaces

import com.privovio.forum.core.repositories.spaces.SpaceRepository
import com.privovio.forum.core.spaces.entities.Board
import com.privovio.forum.core.spaces.entities.Role

class CreateBoard(
    private val spaceRepository: SpaceRepository,
    private val getBoard: GetBoard
) {

    suspend fun execute(
        spaceId: Long,
        name: String,
        roles: List<Role>,
        isChatRoom: Boolean = false
    ): Result<Board> = spaceRepository.createBoard(spaceId, isChatRoom, name, roles).mapCatching { boardId ->
        getBoard.execute(boardId).getOrThrow()
    }

}
