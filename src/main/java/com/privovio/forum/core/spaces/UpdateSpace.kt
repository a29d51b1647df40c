/*
 * Passes the optional name, description, image URL and join type straight to the repository and
 * returns its Result unchanged.
 */
package com.privovio.forum.core.spaces

import com.privovio.forum.core.repositories.spaces.SpaceRepository
import com.privovio.forum.core.spaces.entities.JoinType

class UpdateSpace(private val spaceRepo: SpaceRepository) {

    suspend fun execute(
        spaceId: Long,
        name: String?,
        desc: String?,
        imageUrl: String?,
        joinType: JoinType?
    ): Result<Unit> {

        return spaceRepo.updateSpace(spaceId, name, desc, imageUrl, joinType)
    }

}
