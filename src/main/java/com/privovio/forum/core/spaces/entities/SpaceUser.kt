package com.privovio.forum.core.spaces.entities

import com.privovio.forum.core.repositories.spaces.dto.SpaceUserDTO
import com.privovio.forum.core.spaces.extensions.actualRole
import com.privovio.forum.core.users.entities.User

/** A member of a space with the role he acts under. */
interface SpaceUser {
    fun user(): User
    fun role(): Role
}

class ConstSpaceUser(
    private val user: User,
    private val role: Role
) : SpaceUser {
    override fun user(): User = user
    override fun role(): Role = role
}

/** A member read from its DTO: of the space's [roles] those whose id he holds, the highest acting. */
class DTOSpaceUser(
    private val user: User,
    private val dto: SpaceUserDTO,
    private val roles: List<Role>
) : SpaceUser {
    override fun user(): User = user
    override fun role(): Role = actualRole(roles.filter { it.id() in dto.roleIds() })
}

/** A member asking to join a space, with his reason. */
interface RequestUser {
    fun user(): User
    fun reason(): String
}

class DTORequestUser(
    private val user: User,
    private val reason: String
) : RequestUser {
    override fun user(): User = user
    override fun reason(): String = reason
}

/** When a space's board posts push a notice: every post, posts that mention the member, or none. */
enum class PushType { ALL, MENTION, NONE }
