package com.privovio.forum.core.spaces.entities

/** A role in a space; its id is the space's own role id (1 member, 2 manager, 3 president on the server). */
interface Role {
    enum class Type { PRESIDENT, MANAGER, MEMBER, NON_MEMBER }

    /** Whether the member subscribes to (pays for) the space. */
    enum class SubscriptionType { NONE, SUBSCRIBED }

    fun id(): Int
    fun name(): String
    fun type(): Type
    /** Whether the role may manage the space (create boards, approve joins...). */
    fun isManager(): Boolean
    fun subscriptionType(): SubscriptionType
}

class ConstRole(
    private val id: Int,
    private val name: String,
    private val type: Role.Type,
    private val isManager: Boolean,
    private val subscriptionType: Role.SubscriptionType
) : Role {
    override fun id(): Int = id
    override fun name(): String = name
    override fun type(): Role.Type = type
    override fun isManager(): Boolean = isManager
    override fun subscriptionType(): Role.SubscriptionType = subscriptionType
}
