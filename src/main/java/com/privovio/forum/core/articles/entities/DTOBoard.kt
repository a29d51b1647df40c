package com.privovio.forum.core.articles.entities

import com.privovio.forum.core.repositories.spaces.dto.BoardDTO
import com.privovio.forum.core.spaces.entities.Board
import com.privovio.forum.core.spaces.entities.Role
import com.privovio.forum.core.spaces.entities.Space

/**
 * A board read from its DTO, in [space]: every role of the space may post in it, those whose id the
 * board names may read it.
 */
class DTOBoard(
    private val dto: BoardDTO,
    private val space: Space
) : Board {
    override fun id(): Long = dto.id()
    override fun name(): String = dto.name()
    override fun type(): Board.Type = dto.type()
    override fun sort(): Long = dto.sort()
    override fun isNew(): Boolean = dto.isNew()
    override fun isDeleted(): Boolean = dto.isDelete()
    override fun space(): Space = space
    override fun availableRoles(): List<Role> = space.availableRoles()
    override fun canReadRoles(): List<Role> = space.availableRoles().filter { it.id() in dto.roles() }
    override fun unreadCount(): Int = dto.readInfo().unreadCount()
}
