/*
 * Builds a Board from two repository reads, the board record and then its owning space by the
 * board's spaceId, and combines them in DTOBoard.
 */
package com.privovio.forum.core.spaces

import com.privovio.forum.core.articles.entities.DTOBoard
import com.privovio.forum.core.repositories.spaces.SpaceRepository
import com.privovio.forum.core.spaces.entities.Board
import com.privovio.forum.core.spaces.entities.DTOSpace

/**
 * 取得看板資訊
 */
class GetBoard(private val spaceRepository: SpaceRepository) {
    /**
     * 取得看板資訊
     */
    suspend fun execute(boardId: Long): Result<Board> {
        val boardRes = spaceRepository.getBoard(boardId)

        // A failed board read returns at once and skips the space read.
        if (boardRes.isFailure) return Result.failure(boardRes.exceptionOrNull()!!)

        return runCatching {
            val boardDTO = boardRes.getOrThrow()
            // A failed space read is thrown below and caught by runCatching, so it also ends as a
            // failure Result.
            val getSpaceRes = spaceRepository.getSpace(boardDTO.spaceId())
            if (getSpaceRes.isSuccess) {
                val space = getSpaceRes.getOrThrow()
                val board = DTOBoard(boardDTO, DTOSpace(space))
                // 以查詢用的看板Id包裝回傳的看板
                object : Board by board {
                    override fun id(): Long = boardId
                }
            } else {
                throw getSpaceRes.exceptionOrNull()!!
            }
        }
    }
}
