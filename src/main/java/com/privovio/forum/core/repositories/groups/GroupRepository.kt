/*
 * Declares how groups are created, edited, transferred, deleted and found, and the GroupDTO shape
 * they come back in. Lists come as a Pagination. Single lookups and writes come as a Result, and
 * create gives the new group's id.
 */
package com.privovio.forum.core.repositories.groups

import com.privovio.forum.core.groups.entities.GroupPosition
import com.privovio.forum.core.pagination.Pagination
import java.io.File

/** Groups (clubs): creating, editing, finding them. */
interface GroupRepository {
    suspend fun create(name: String, description: String, reviewRequired: Boolean, iconFile: File?): Result<Long>
    /** Null arguments leave that part unchanged. */
    suspend fun update(
        groupId: Long,
        name: String?,
        description: String?,
        reviewRequired: Boolean?,
        iconFile: File?
    ): Result<Unit>
    suspend fun getMyGroups(): Pagination<GroupDTO>
    suspend fun getGroups(memberId: Long, positions: List<GroupPosition>): Pagination<GroupDTO>
    suspend fun search(keyword: String): Pagination<GroupDTO>
    suspend fun get(groupId: Long): Result<GroupDTO>
    suspend fun delete(groupId: Long): Result<Unit>
    suspend fun transfer(groupId: Long, memberId: Long): Result<Unit>
    suspend fun getColumnistVipGroup(columnistMemberId: Long): Result<GroupDTO>
}

/** A group as the repository gives it. */
interface GroupDTO {
    fun id(): Long
    fun name(): String
    fun description(): String
    fun imageUrl(): String
    fun memberCount(): Int
    fun presidentId(): Long
    /**
     * In Backend2GroupDTO this is NOT_JOINED for non-members, visitors and a missing position.
     */
    fun position(): GroupPosition
    /**
     * In Backend2GroupDTO this is true only when the server marks the group as not public.
     */
    fun reviewRequired(): Boolean
    fun createTime(): Long
}
