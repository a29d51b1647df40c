/*
 * Loads the boards of a space and turns each one into a DTOBoard tied to that space. It reads the
 * board list first, then calls GetSpace, which reads the same boards again. A failure in either
 * read, or an exception while mapping, is returned as a failed Result instead of being thrown.
 */
package com.privovio.forum.core.spaces

import com.privovio.forum.core.articles.entities.DTOBoard
import com.privovio.forum.core.repositories.spaces.SpaceRepository
import com.privovio.forum.core.repositories.spaces.dto.BoardDTO
import com.privovio.forum.core.spaces.entities.Board
import com.privovio.forum.core.spaces.entities.SpaceWithBoard

class GetBoards(
    private val spaceRepository: SpaceRepository,
    private val getSpace: GetSpace
) {
    suspend fun execute(spaceId: Long): Result<List<Board>> {
        val boardsResult = spaceRepository.getBoards(spaceId)

        return if (boardsResult.isSuccess) {
            val boards: List<BoardDTO>
            val space: SpaceWithBoard

            try {
                boards = boardsResult.getOrThrow()
                space = getSpace.execute(spaceId).getOrThrow()
                Result.success(
                    boards.map {
                        DTOBoard(it, space.space())
                    }
                )
            } catch (e: Throwable) {
                Result.failure(e)
            }
        } else {
            // A failed Result always carries an exception, so the !! holds and the original error
            // is passed on.
            Result.failure(boardsResult.exceptionOrNull()!!)
        }
    }
}
