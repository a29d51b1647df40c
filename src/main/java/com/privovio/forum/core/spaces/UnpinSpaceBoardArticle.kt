package com.privovio.forum.core.spaces

import com.privovio.forum.core.repositories.spaces.SpaceRepository

/**
 * Unpin space board article, removing the pin status from an article.
 *
 * @property spaceRepository The repository for space operations.
 */
class UnpinSpaceBoardArticle(
    private val spaceRepository: SpaceRepository
) {
    /**
     * Unpins an article in the space board.
     *
     * @param articleId The ID of the article to unpin.
     * @return [Result] indicating success with [Unit] on success, or failure with an exception on error.
     */
    suspend fun execute(articleId: Long): Result<Unit> = spaceRepository.unpinSpaceBoardArticle(articleId.toString())
}
