/*
 * Turns ReactionRepository calls on a comment or article id into ForumOceanWeb calls. Create and
 * delete results pass through backend2ExceptionParsed. Both listings return their pagination
 * wrapped in ForumOceanFailurePagination. createReaction falls back to deleteReaction whenever
 * toBackend2Type yields null, so one entry point both sets and clears a reaction.
 */
package com.privovio.forum.core.repositories.reactions

import com.privovio.backend2.forumocean.service.ForumOceanWeb
import com.privovio.forum.core.pagination.Pagination
import com.privovio.forum.core.reactions.entities.ReactionType
import com.privovio.forum.core.repositories.backend2ExceptionParsed
import com.privovio.forum.core.repositories.paginations.ArticleReactionsPagination
import com.privovio.forum.core.repositories.paginations.CommentReactionsPagination
import com.privovio.forum.core.repositories.paginations.ForumOceanFailurePagination
import com.privovio.forum.core.repositories.reactions.dto.ReactionDTO

class ForumOceanReactionRepository(private val forumOceanWeb: ForumOceanWeb) : ReactionRepository {
    /**
     * 新增反應
     *
     * @param id 留言或文章id
     * @param newReaction 新反應
     * @return Result<Unit>
     */
    override suspend fun createReaction(id: String, newReaction: ReactionType?): Result<Unit> {
        // toBackend2Type is called on a nullable ReactionType, so it must accept null itself; its
        // null or non-null result alone picks the delete or create branch.
        val type = newReaction.toBackend2Type()
        return if (type == null) {
            /**
             * toBackend2Type() 回傳null時
             * 視為 取消反應的意思
             */
            deleteReaction(id)
        } else {
            // backend2ExceptionParsed is applied here as in deleteReaction, so both branches
            // return failures through the same conversion.
            forumOceanWeb.createReaction(id, type).backend2ExceptionParsed()
        }
    }

    /**
     * 移除反應
     *
     * @param id 留言或文章id
     * @return Result<Unit>
     */
    override suspend fun deleteReaction(id: String): Result<Unit> {
        // Only the target id is sent; no reaction type is needed to remove one.
        return forumOceanWeb.deleteReaction(id).backend2ExceptionParsed()
    }

    /**
     * 取得留言反應
     *
     * @param commentId 留言id
     * @param reactionTypes 取得什麼反應
     * @return Pagination<ReactionDTO>
     */
    override suspend fun getCommentReactions(
        commentId: String,
        reactionTypes: List<ReactionType>
    ): Pagination<ReactionDTO> {
        // The comment id is a String and the requested types are passed as given; the inner
        // pagination is wrapped, not returned directly.
        return ForumOceanFailurePagination(CommentReactionsPagination(forumOceanWeb,commentId, reactionTypes))
    }

    /**
     * 取得文章反應
     *
     * @param articleId 文章id
     * @param reactionTypes 取得什麼反應
     * @return Pagination<ReactionDTO>
     */
    override suspend fun getArticleReactions(
        articleId: Long,
        reactionTypes: List<ReactionType>
    ): Pagination<ReactionDTO> {
        // Same construction as the comment listing, except the article id is a Long.
        return ForumOceanFailurePagination(ArticleReactionsPagination(forumOceanWeb,articleId, reactionTypes))
    }
}
