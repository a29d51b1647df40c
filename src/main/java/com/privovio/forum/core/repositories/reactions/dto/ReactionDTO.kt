package com.privovio.forum.core.repositories.reactions.dto

import com.privovio.forum.core.reactions.entities.ReactionType
import com.privovio.forum.core.repositories.reactions.toInteractionState
import com.privovio.forum.core.repositories.reactions.toModuleType

/** A member's reaction as the repository gives it. */
interface ReactionDTO {
    fun authorId(): Long
    fun type(): ReactionType
}

/** One entry of the server's member-to-emoji map; an unknown member or emoji reads as -1 or NONE. */
class Backend2ReactionDTO(private val reaction: Map.Entry<String, Int>) : ReactionDTO {
    override fun authorId(): Long = reaction.key.toLongOrNull() ?: -1L
    override fun type(): ReactionType = reaction.value.toInteractionState()?.toModuleType() ?: ReactionType.NONE
}
