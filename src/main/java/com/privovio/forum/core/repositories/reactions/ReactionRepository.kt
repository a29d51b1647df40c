package com.privovio.forum.core.repositories.reactions

import com.privovio.forum.core.pagination.Pagination
import com.privovio.forum.core.reactions.entities.ReactionType
import com.privovio.forum.core.repositories.reactions.dto.ReactionDTO

/** Emoji reactions to articles and comments (by their String ids). */
interface ReactionRepository {
    /** Sets my reaction; a null or NONE reaction removes it. */
    suspend fun createReaction(id: String, newReaction: ReactionType?): Result<Unit>
    suspend fun deleteReaction(id: String): Result<Unit>
    suspend fun getCommentReactions(commentId: String, reactionTypes: List<ReactionType>): Pagination<ReactionDTO>
    suspend fun getArticleReactions(articleId: Long, reactionTypes: List<ReactionType>): Pagination<ReactionDTO>
}
