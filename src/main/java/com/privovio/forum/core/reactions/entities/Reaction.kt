package com.privovio.forum.core.reactions.entities

import com.privovio.forum.core.repositories.reactions.dto.ReactionDTO
import com.privovio.forum.core.users.entities.User

/** An emoji reaction to an article or comment; NONE is no reaction. */
enum class ReactionType {
    NONE, LIKE, DISLIKE, LAUGH, MONEY, SHOCK, CRY, ANGRY
}

/** A member's reaction. */
interface Reaction {
    fun user(): User
    fun type(): ReactionType
}

class ReactionImpl(private val reactionDTO: ReactionDTO, private val user: User) : Reaction {
    override fun user(): User = user
    override fun type(): ReactionType = reactionDTO.type()
}
