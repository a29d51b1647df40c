package com.privovio.forum.core.spaces.extensions

import com.privovio.forum.core.spaces.entities.ConstRole
import com.privovio.forum.core.spaces.entities.Role

/**
 * The role a member acts under when he holds [roles]: the highest of them (president, then
 * manager, then member); holding none, he is no member.
 */
fun actualRole(roles: List<Role>): Role =
    roles.minByOrNull { it.type().ordinal }
        ?: ConstRole(0, "", Role.Type.NON_MEMBER, false, Role.SubscriptionType.NONE)
