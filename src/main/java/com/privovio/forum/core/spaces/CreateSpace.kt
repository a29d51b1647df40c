/*
 * Creates a space through the repository and then reads it back by the returned id with GetSpace,
 * returning the loaded Space.
 */
package com.privovio.forum.core.spaces

import com.privovio.forum.core.repositories.spaces.SpaceRepository
import com.privovio.forum.core.spaces.entities.JoinType
import com.privovio.forum.core.spaces.entities.Space

class CreateSpace(private val spaceRepository: SpaceRepository,
                  private val getSpace: GetSpace){
    suspend fun execute(name: String?, imageUrl: String?, desc: String?, joinType: JoinType?): Result<Space> {
        val createRes = spaceRepository.createSpace(name, imageUrl, desc, joinType)
        return if (createRes.isSuccess) {
            val id = createRes.getOrThrow()
            // A failed lookup, thrown by getOrThrow, becomes a failure Result.
            runCatching {
                getSpace.execute(id)
                    .getOrThrow().space()
            }
        } else {
            // A failed create skips the lookup and keeps its exception.
            Result.failure(createRes.exceptionOrNull()!!)
        }
    }
}
