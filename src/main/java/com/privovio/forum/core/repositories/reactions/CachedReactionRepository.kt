/*
 * Decorates a ReactionRepository so that a successful set or removal of a reaction also patches
 * the article cache, while every other call goes to repo through delegation. Both writes funnel
 * into react, which recomputes the cached article's own reaction, its per-type counts and its
 * total, then stores a wrapped copy with update.
 */
package com.privovio.forum.core.repositories.reactions

import com.privovio.forum.core.reactions.entities.ReactionType
import com.privovio.forum.core.repositories.articles.ArticleCache
import com.privovio.forum.core.repositories.articles.dto.WrappedArticleDTO

/**
 * After a reaction to an article ("123"; a comment "123-4" is left alone) is set or removed, the
 * cached copy of the article shows the member's new reaction and the counts moved with it.
 */
internal class CachedReactionRepository(
    private val repo: ReactionRepository,
    private val articleCache: ArticleCache
) : ReactionRepository by repo {

    override suspend fun createReaction(id: String, newReaction: ReactionType?): Result<Unit> =
        repo.createReaction(id, newReaction).onSuccess { react(id, newReaction ?: ReactionType.NONE) }

    override suspend fun deleteReaction(id: String): Result<Unit> =
        repo.deleteReaction(id).onSuccess { react(id, ReactionType.NONE) }

    private fun react(id: String, reaction: ReactionType) {
        val articleId = id.toLongOrNull() ?: return
        val old = articleCache.get(articleId) ?: return
        val before = old.myReaction()
        // A repeated identical reaction changes nothing, so counts are never moved twice.
        if (before == reaction) return
        val counts = old.reactions().toMutableMap()
        // The floor at 0 keeps a count from going negative when the cached map had no entry for
        // the old type.
        if (before != ReactionType.NONE) counts[before] = ((counts[before] ?: 0) - 1).coerceAtLeast(0)
        if (reaction != ReactionType.NONE) counts[reaction] = (counts[reaction] ?: 0) + 1
        // Example: a total of 5 going from one type to another gives 5 + 1 - 1 = 5, and going from
        // a type to NONE gives 5 + 0 - 1 = 4.
        val total = old.reactionCount() + (if (reaction != ReactionType.NONE) 1 else 0) - (if (before != ReactionType.NONE) 1 else 0)
        articleCache.update(object : WrappedArticleDTO(old) {
            override fun myReaction(): ReactionType = reaction
            override fun reactions(): Map<ReactionType, Int> = counts.filterValues { it > 0 }
            override fun reactionCount(): Int = total.coerceAtLeast(0)
        })
    }
}
