package com.privovio.forum.core.groups.entities

import com.privovio.forum.core.repositories.groups.GroupDTO

/** A member's position in a group. */
enum class GroupPosition {
    NOT_JOINED, NORMAL, MANAGEMENT, PRESIDENT
}

/** A group (club) of members. */
interface Group {
    fun id(): Long
    fun name(): String
    fun description(): String
    fun imageUrl(): String
    fun memberCount(): Int
    fun presidentId(): Long
    /** My position in it. */
    fun position(): GroupPosition
    /** Whether joining needs the managers' approval. */
    fun reviewRequired(): Boolean
    fun createTime(): Long
}

class DTOGroup(private val dto: GroupDTO) : Group {
    override fun id(): Long = dto.id()
    override fun name(): String = dto.name()
    override fun description(): String = dto.description()
    override fun imageUrl(): String = dto.imageUrl()
    override fun memberCount(): Int = dto.memberCount()
    override fun presidentId(): Long = dto.presidentId()
    override fun position(): GroupPosition = dto.position()
    override fun reviewRequired(): Boolean = dto.reviewRequired()
    override fun createTime(): Long = dto.createTime()
}
