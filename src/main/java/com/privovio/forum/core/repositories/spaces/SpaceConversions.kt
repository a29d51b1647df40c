package com.privovio.forum.core.repositories.spaces

import com.privovio.backend2.forumocean.service.api.group.v2.PushType as NetPushType
import com.privovio.backend2.forumocean.service.api.group.v2.Role as NetRole
import com.privovio.forum.core.spaces.entities.ConstRole
import com.privovio.forum.core.spaces.entities.PushType
import com.privovio.forum.core.spaces.entities.Role

/** The forum's role ids: 1 member, 2 manager, 3 president. */
private fun Role.Type.backend2Id(): Int? = when (this) {
    Role.Type.PRESIDENT -> 3
    Role.Type.MANAGER -> 2
    Role.Type.MEMBER -> 1
    Role.Type.NON_MEMBER -> null
}

/** The role types as the forum's roles to ask by; NON_MEMBER names no forum role and is dropped. */
fun List<Role.Type>.toBackend2Role(): List<NetRole> = mapNotNull { type -> type.backend2Id()?.let { NetRole(id = it, name = type.name) } }

/** A forum role: the type its id names, managers being the president and the managers. */
fun NetRole.toModuleRole(): Role {
    val type = Role.Type.values().firstOrNull { it.backend2Id() == id } ?: Role.Type.NON_MEMBER
    return ConstRole(id ?: 0, name.orEmpty(), type, type == Role.Type.PRESIDENT || type == Role.Type.MANAGER, Role.SubscriptionType.NONE)
}

fun PushType.toBackend2Type(): NetPushType = when (this) {
    PushType.ALL -> NetPushType.All
    PushType.MENTION -> NetPushType.Mention
    PushType.NONE -> NetPushType.None
}

fun NetPushType.toModulePushType(): PushType = when (this) {
    NetPushType.All -> PushType.ALL
    NetPushType.Mention -> PushType.MENTION
    NetPushType.None -> PushType.NONE
}
