/*
 * Adapts the ForumOcean web service to the CommentRepository interface. It turns service Results
 * that carry response bodies into CommentDTO values or string comment ids. Reads fetch one
 * comment, fetch comments by index under a parent id, or return a pagination wrapped in
 * ForumOceanFailurePagination. Writes create, update, delete and toggle hidden state. Each
 * Result-returning method except getSingleComment passes its failure through
 * backend2ExceptionParsed, and no state is kept beyond the injected service.
 */
package com.privovio.forum.core.repositories.comments

import com.privovio.backend2.forumocean.service.ForumOceanWeb
import com.privovio.backend2.forumocean.service.api.comment.update.UpdateCommentHelper
import com.privovio.backend2.forumocean.service.api.variable.request.mediatype.MediaType
import com.privovio.backend2.forumocean.service.api.variable.request.mediatype.Type
import com.privovio.backend2.forumocean.service.api.variable.response.commentresponse.CommentResponseBodyV2
import com.privovio.forum.core.ContentDeletedException
import com.privovio.forum.core.RelationChangedException
import com.privovio.forum.core.pagination.Pagination
import com.privovio.forum.core.repositories.backend2ExceptionParsed
import com.privovio.forum.core.repositories.comments.dto.Backend2CommentDTO
import com.privovio.forum.core.repositories.comments.dto.CommentDTO
import com.privovio.forum.core.repositories.paginations.CommentPagination
import com.privovio.forum.core.repositories.paginations.ForumOceanFailurePagination
import retrofit2.HttpException
import java.net.HttpURLConnection

class ForumOceanCommentRepository(private val service: ForumOceanWeb) : CommentRepository {
    // 403 means the relation changed, 404 means the comment was deleted; other failures pass through
    override suspend fun getSingleComment(commentId: String): Result<CommentDTO> =
        service.getSingleComment(commentId).mapCatching {
            // Running this in mapCatching means a throw while building the DTO becomes a failure
            // that recoverCatching below also inspects.
            Backend2CommentDTO(it)
        }.recoverCatching {
            when {
                it is HttpException && it.code() == HttpURLConnection.HTTP_FORBIDDEN -> {
                    // A throw inside recoverCatching does not escape; it becomes the failure of
                    // the returned Result, and the else branch keeps any other exception as the
                    // failure unchanged.
                    throw RelationChangedException()
                }
                it is HttpException && it.code() == HttpURLConnection.HTTP_NOT_FOUND -> {
                    throw ContentDeletedException()
                }
                else -> throw it
            }
        }

    override suspend fun getComments(articleId: Long, asc: Boolean): Pagination<CommentDTO> {
        // The numeric article id is sent as a string parent id, so this and the String overload
        // build the same pagination and differ only in how the caller holds the id.
        return ForumOceanFailurePagination(CommentPagination(service, articleId.toString(), asc = asc))
    }

    override suspend fun getComments(commentId: String, asc: Boolean): Pagination<CommentDTO> {
        return ForumOceanFailurePagination(CommentPagination(service, commentId, asc = asc))
    }

    override suspend fun getCommentsByIndex(
        articleId: Long,
        commentIndices: List<Long>
    ): Result<List<CommentDTO>> {
        // Bodies map one-to-one in the order the service returns them; an empty response list
        // gives an empty successful list.
        return service.getCommentsByIndex(articleId.toString(), commentIndices).mapCatching { list: List<CommentResponseBodyV2> ->
            list.map {
                Backend2CommentDTO(it)
            }
        }.backend2ExceptionParsed()
    }

    override suspend fun getCommentsByIndex(
        commentId: String,
        commentIndices: List<Long>
    ): Result<List<CommentDTO>> {
        return service.getCommentsByIndex(commentId, commentIndices).mapCatching { list: List<CommentResponseBodyV2> ->
            list.map {
                Backend2CommentDTO(it)
            }
        }.backend2ExceptionParsed()
    }

    override suspend fun create(
        articleId: Long,
        content: String,
        imageUris: List<String>
    ): Result<String> {
        // Every URI becomes an IMAGE media entry; an empty list sends no media.
        val mediaTypes = imageUris.map {
            MediaType(
                type = Type.IMAGE,
                url = it
            )
        }

        return service.createCommentV2(
            id = articleId.toString(),
            text = content,
            multiMedia = mediaTypes
        ).mapCatching {
            // The returned id joins parent and index, for example article 42 with commentIndex 7
            // gives "42-7". A null response or index falls back to -1, giving "42--1".
            val commentIndex = it?.commentIndex ?: -1L
            "$articleId-$commentIndex"
        }.backend2ExceptionParsed()
    }

    override suspend fun create(
        parentCommentId: String,
        content: String,
        imageUris: List<String>
    ): Result<String> {
        val mediaTypes = imageUris.map {
            MediaType(
                type = Type.IMAGE,
                url = it
            )
        }

        return service.createCommentV2(
            id = parentCommentId,
            text = content,
            multiMedia = mediaTypes
        ).mapCatching {
            // The same format nests under a parent comment id, for example parent "42-7" with
            // index 3 gives "42-7-3".
            val commentIndex = it?.commentIndex ?: -1L
            "$parentCommentId-$commentIndex"
        }.backend2ExceptionParsed()
    }

    override suspend fun update(articleId: Long, commentIndex: Long, content: String): Result<Unit> {
        // Only the text is set on the update body; the media and other fields are left as the
        // helper's defaults.
        val bodyDTO = UpdateCommentHelper().apply {
            setText(content)
        }
        return service.updateComment(articleId, commentIndex, bodyDTO).backend2ExceptionParsed()
    }

    override suspend fun delete(commentId: String): Result<Unit> {
        return service.deleteCommentV2(commentId).backend2ExceptionParsed()
    }

    override suspend fun hideComment(commentId: String): Result<Unit> {
        // Hiding and unhiding share one service call and differ only in the isHide flag.
        return service.changeCommentHideState(commentId, isHide = true).backend2ExceptionParsed()
    }

    override suspend fun unHideComment(commentId: String): Result<Unit> {
        return service.changeCommentHideState(commentId, isHide = false).backend2ExceptionParsed()
    }
}
