package com.privovio.forum.core.spaces

import com.privovio.forum.core.repositories.spaces.SpaceRepository

/**
 * Pin space board article.
 *
 * This use case marks an article as pinned in a space board.
 *
 * @property spaceRepository The repository for space operations.
 */
class PinSpaceBoardArticle(
    private val spaceRepository: SpaceRepository
) {
    /**
     * Pins an article in the space board.
     *
     * @param articleId The ID of the article to pin.
     * @return [Result] indicating success with [Unit] on success, or failure with an exception on error.
     */
    suspend fun execute(articleId: Long): Result<Unit> = spaceRepository.pinSpaceBoardArticle(articleId.toString())
}
