/*
 * Declares how official accounts are fetched, either all of them or by id, and the shape each one
 * comes back in.
 */
package com.privovio.forum.core.repositories.officials

/** Official accounts. */
interface OfficialUserRepository {
    suspend fun getOfficials(): Result<List<OfficialUserDTO>>
    suspend fun getOfficials(ids: List<Long>): Result<List<OfficialUserDTO>>
}

interface OfficialUserDTO {
    fun id(): Long
    fun name(): String
    fun imageUrl(): String
    fun description(): String
}
