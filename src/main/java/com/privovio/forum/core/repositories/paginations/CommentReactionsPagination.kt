/*
 * Pages through the reactions on one comment by asking ForumOceanWeb for pageSize entries per
 * call. The offset is the running count of entries received so far, kept in fetched. Calls must
 * run one after another because each call reads and advances that count.
 */
package com.privovio.forum.core.repositories.paginations

import com.privovio.backend2.forumocean.service.ForumOceanWeb
import com.privovio.forum.core.pagination.Pagination
import com.privovio.forum.core.reactions.entities.ReactionType
import com.privovio.forum.core.repositories.reactions.toBackend2Type
import com.privovio.forum.core.repositories.reactions.dto.Backend2ReactionDTO
import com.privovio.forum.core.repositories.reactions.dto.ReactionDTO

/**
 * [ForumOceanWeb] 回應者pagination實作
 */
class CommentReactionsPagination internal constructor(
    private val service: ForumOceanWeb,
    private val commentId: String,
    private val reactionType: List<ReactionType>,
    private val pageSize: Int = 20,
) : Pagination<ReactionDTO> {

    private var fetched = 0

    override suspend fun next(): Result<List<ReactionDTO>> {
        // Reaction types with no backend mapping are dropped here rather than failing the call.
        val typeList = reactionType.mapNotNull {
            it.toBackend2Type()
        }
        val result = service.getReactionDetailV2(
            id = commentId,
            reactions = typeList,
            offset = fetched,
            fetch = pageSize
        )
        return if (result.isSuccess) {
            val response = result.getOrThrow()
            runCatching {
                val memberEmojis = response.memberEmojis.orEmpty()
                // The offset grows by the number actually returned, so a short page causes no
                // skip. For example, pages of 20 and then 7 give an offset of 27. An empty page
                // leaves the offset unchanged.
                fetched += memberEmojis.size
                memberEmojis.map { Backend2ReactionDTO(reaction = it) }
            }
        } else {
            Result.failure(result.exceptionOrNull()!!)
        }
    }
}
