/*
 * Pages through the emoji reactions on one article, filtered by reaction type. The count of
 * reactions received so far serves as the offset for the next request, so calls must run one after
 * another.
 */
package com.privovio.forum.core.repositories.paginations

import com.privovio.backend2.forumocean.service.ForumOceanWeb
import com.privovio.forum.core.pagination.Pagination
import com.privovio.forum.core.reactions.entities.ReactionType
import com.privovio.forum.core.repositories.reactions.dto.Backend2ReactionDTO
import com.privovio.forum.core.repositories.reactions.dto.ReactionDTO
import com.privovio.forum.core.repositories.reactions.toBackend2Type

internal class ArticleReactionsPagination(
    private val service: ForumOceanWeb,
    private val articleId: Long,
    private val reactionType: List<ReactionType>,
    private val pageSize: Int = 20
) : Pagination<ReactionDTO> {

    /**
     * Only a successful response moves this offset. For example, a first page of 20 sets it to 20,
     * and the next request starts there.
     */
    private var fetched = 0

    override suspend fun next(): Result<List<ReactionDTO>> {
        // Types without a backend mapping are left out of the request.
        val types = reactionType.mapNotNull { it.toBackend2Type() }
        return service.getReactionDetailV2(articleId.toString(), types, fetched, pageSize)
            .mapCatching {
                // A missing map counts as an empty page. The offset then stays put, and repeating
                // the call repeats the same request.
                val emojis = it.memberEmojis ?: emptyMap()
                fetched += emojis.size

                emojis.map(::Backend2ReactionDTO)
            }
    }
}
