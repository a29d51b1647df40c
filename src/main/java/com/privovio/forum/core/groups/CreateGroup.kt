/*
 * Creates a group by passing its name, description, review flag and optional icon file to the
 * group repository, returning the repository's Long result unchanged.
 */
package com.privovio.forum.core.groups

import com.privovio.forum.core.repositories.groups.GroupRepository
import java.io.File

class CreateGroup(private val repo: GroupRepository) {
    suspend fun execute(
        name: String,
        description: String,
        reviewRequired: Boolean,
        iconFile: File? = null
    ): Result<Long> {
        return repo.create(
            name = name,
            description = description,
            reviewRequired = reviewRequired,
            iconFile = iconFile
        )
    }
}
