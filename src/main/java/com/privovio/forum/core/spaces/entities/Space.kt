package com.privovio.forum.core.spaces.entities

import com.privovio.forum.core.repositories.spaces.dto.SpaceDTO

/** Who may join a space: anyone (PUBLIC) or after a manager approves (PRIVATE). */
enum class JoinType { PUBLIC, PRIVATE }

/** A space (club): its name, picture, members and the roles its boards are opened to. */
interface Space {
    fun id(): Long
    fun name(): String
    fun imageUrl(): String
    fun description(): String
    fun memberCount(): Int
    fun joinType(): JoinType
    /** The signed-in member's role in this space. */
    fun myRole(): Role
    fun availableRoles(): List<Role>
    fun ownerId(): Long
}

class DTOSpace(private val dto: SpaceDTO) : Space {
    override fun id(): Long = dto.id()
    override fun name(): String = dto.name()
    override fun imageUrl(): String = dto.imageUrl()
    override fun description(): String = dto.description()
    override fun memberCount(): Int = dto.memberCount()
    override fun joinType(): JoinType = dto.joinType()
    override fun myRole(): Role = dto.role()
    override fun availableRoles(): List<Role> = dto.availableRoles()
    override fun ownerId(): Long = dto.ownerId()
}

/** Where an article outside any space is: no space (id 0, nothing in it). */
object NoSpace : Space {
    override fun id(): Long = 0L
    override fun name(): String = ""
    override fun imageUrl(): String = ""
    override fun description(): String = ""
    override fun memberCount(): Int = 0
    override fun joinType(): JoinType = JoinType.PUBLIC
    override fun myRole(): Role = ConstRole(0, "", Role.Type.NON_MEMBER, false, Role.SubscriptionType.NONE)
    override fun availableRoles(): List<Role> = emptyList()
    override fun ownerId(): Long = 0L
}

/** A space with its boards. */
interface SpaceWithBoard {
    fun space(): Space
    fun boards(): List<Board>
}

class ConstSpaceWithBoard(
    private val space: Space,
    private val boards: List<Board>
) : SpaceWithBoard {
    override fun space(): Space = space
    override fun boards(): List<Board> = boards
}
