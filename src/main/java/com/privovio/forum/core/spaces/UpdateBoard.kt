/*
 * Updates a board's name and read roles, after first loading the board through GetBoard. Only the
 * board's MEMBER-type roles are kept as its available roles. The repository's Result is returned,
 * and any failure becomes Result.failure.
 */
package com.privovio.forum.core.spaces

import com.privovio.forum.core.repositories.spaces.SpaceRepository
import com.privovio.forum.core.spaces.entities.Role

class UpdateBoard(
    private val spaceRepository: SpaceRepository,
    private val getBoard: GetBoard
) {

    suspend fun execute(
        boardId: Long,
        name: String?,
        canReadRoles: List<Role>?
    ): Result<Unit> {
        return try {
            val board = getBoard.execute(boardId).getOrThrow()
            // Roles of every other type are dropped from availableRoles before the update is
            // saved.
            val memberRoles = board.availableRoles().filter { it.type() == Role.Type.MEMBER }
            return spaceRepository.updateBoard(
                boardId = boardId,
                name = name,
                availableRoles = memberRoles,
                canReadRoles = canReadRoles
            )
        } catch (exception: Throwable) {
            // Also catches the exception thrown by getOrThrow when the board lookup fails.
            Result.failure(exception)
        }

    }
}
