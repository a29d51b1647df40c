package com.privovio.forum.core.repositories.reactions

import com.privovio.forum.core.reactions.entities.ReactionType
import com.privovio.backend2.forumocean.service.api.variable.request.ReactionType as Backend2ReactionType

/** The server's reaction for this one; null (no request value) for NONE or no reaction. */
fun ReactionType?.toBackend2Type(): Backend2ReactionType? = when (this) {
    null, ReactionType.NONE -> null
    else -> Backend2ReactionType.values().firstOrNull { it.name == name }
}

/** The server's reaction with this value, null when it has none. */
fun Int.toInteractionState(): Backend2ReactionType? = Backend2ReactionType.values().firstOrNull { it.value == this }

/** The server's reaction named (or numbered) by this text, null when it has none. */
fun String.toInteractionState(): Backend2ReactionType? =
    toIntOrNull()?.toInteractionState() ?: Backend2ReactionType.values().firstOrNull { it.name.equals(this, ignoreCase = true) }

/** This library's reaction for the server's one. */
fun Backend2ReactionType.toModuleType(): ReactionType? = ReactionType.values().firstOrNull { it.name == name }
