package com.privovio.forum.core.spaces.entities

/** A board of a space: a discussion board or a chat room. */
interface Board {
    enum class Type { DEFAULT, CHAT_ROOM }

    fun id(): Long
    fun name(): String
    fun type(): Type
    fun sort(): Long
    fun isNew(): Boolean
    fun isDeleted(): Boolean
    fun space(): Space
    /** The roles of the space that may post in the board. */
    fun availableRoles(): List<Role>
    /** Of those, the roles that may read it. */
    fun canReadRoles(): List<Role>
    fun unreadCount(): Int
}

/** The board of an article outside any board. */
object NoBoard : Board {
    override fun id(): Long = 0L
    override fun name(): String = ""
    override fun type(): Board.Type = Board.Type.DEFAULT
    override fun sort(): Long = 0L
    override fun isNew(): Boolean = false
    override fun isDeleted(): Boolean = false
    override fun space(): Space = NoSpace
    override fun availableRoles(): List<Role> = emptyList()
    override fun canReadRoles(): List<Role> = emptyList()
    override fun unreadCount(): Int = 0
}
