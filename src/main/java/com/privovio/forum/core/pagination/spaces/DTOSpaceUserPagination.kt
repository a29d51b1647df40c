/*
 * Turns each page of space-user records into SpaceUser entries for one space, keeping only those
 * whose role type is in roleTypes. Each next() call reads one source page, reloads the space,
 * batch-loads that page's users, then pairs each record with its user and the space's available
 * roles.
 */
package com.privovio.forum.core.pagination.spaces

import com.privovio.forum.core.pagination.Pagination
import com.privovio.forum.core.repositories.spaces.SpaceRepository
import com.privovio.forum.core.repositories.spaces.dto.SpaceUserDTO
import com.privovio.forum.core.spaces.entities.DTOSpace
import com.privovio.forum.core.spaces.entities.DTOSpaceUser
import com.privovio.forum.core.spaces.entities.Role
import com.privovio.forum.core.spaces.entities.SpaceUser
import com.privovio.forum.core.users.GetUsers
import com.privovio.forum.core.users.entities.ConstUser

/**
 * 個人看版的使用者分頁
 */
class DTOSpaceUserPagination(
    private val spaceRepo: SpaceRepository,
    private val pagination: Pagination<SpaceUserDTO>,
    private val getUsers: GetUsers,
    private val spaceId: Long,
    /**
     * 只接受存在於 [roleTypes] 中的屬性
     */
    private val roleTypes: List<Role.Type> = Role.Type.values().toList()
) : Pagination<SpaceUser> {

    override suspend fun next(): Result<List<SpaceUser>> {
        return pagination.next().mapCatching { origin ->
            // 取得看板資訊
            val spaceDto = spaceRepo.getSpace(spaceId).getOrThrow()
            val space = DTOSpace(spaceDto)

            val userBasicIds = origin.map { it.userId() }
            // A failed user lookup gives an empty map, so each record falls back to ConstUser
            // instead of failing the page.
            val users = getUsers.execute(userBasicIds).getOrNull()?.associateBy { user -> user.id() }
                ?: mapOf()

            origin.map {
                val user = users[it.userId()] ?: ConstUser()
                DTOSpaceUser(user, it, space.availableRoles())
            }.filter {
                // Filtering runs after mapping, so a page can come back shorter than the source
                // page, or even empty.
                roleTypes.contains(it.role().type())
            }
        }
    }
}
