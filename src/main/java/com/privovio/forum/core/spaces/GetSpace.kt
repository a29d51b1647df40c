/*
 * Builds a space together with its boards. It reads the space and wraps it in DTOSpace, then reads
 * the boards and maps each one to a DTOBoard linked to that DTOSpace, returning both as a
 * ConstSpaceWithBoard. Any failed repository Result or exception thrown while wrapping comes back
 * as Result.failure.
 */
package com.privovio.forum.core.spaces

import com.privovio.forum.core.articles.entities.DTOBoard
import com.privovio.forum.core.repositories.spaces.SpaceRepository
import com.privovio.forum.core.repositories.spaces.dto.BoardDTO
import com.privovio.forum.core.spaces.entities.ConstSpaceWithBoard
import com.privovio.forum.core.spaces.entities.DTOSpace
import com.privovio.forum.core.spaces.entities.Space
import com.privovio.forum.core.spaces.entities.SpaceWithBoard

class GetSpace(
    private val spaceRepo: SpaceRepository
) {
    suspend fun execute(spaceId: Long): Result<SpaceWithBoard> {
        val spaceResult = spaceRepo.getSpace(spaceId)

        return if (spaceResult.isSuccess) {
            val space: DTOSpace
            val boardResults: Result<List<BoardDTO>>

            // The early return means a failure while reading or wrapping the space skips the board
            // request.
            try {
                val dto = spaceResult.getOrThrow()
                space = DTOSpace(dto)
                boardResults = spaceRepo.getBoards(spaceId)
            } catch (e: Throwable) {
                return Result.failure(e)
            }

            try {
                val dtos = boardResults.getOrThrow()
                val boards = dtos.map {
                    DTOBoard(
                        dto = it,
                        space = space
                    )
                }
                Result.success(
                    ConstSpaceWithBoard(
                        space = object : Space by space {
                            override fun id(): Long = spaceId
                        },
                        boards = boards
                    )
                )
            } catch (e: Throwable) {
                Result.failure(e)
            }
        } else {
            // The !! holds because a failed Result always carries its exception.
            Result.failure(spaceResult.exceptionOrNull()!!)
        }
    }
}
