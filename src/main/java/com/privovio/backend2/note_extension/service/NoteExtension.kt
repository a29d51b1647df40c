/*
 * Reads and writes comments on notes. NoteExtensionWebImpl adds the Authorization header from
 * setting, calls NoteExtensionService on the dispatcher through callForBody and then reshapes the
 * Result. A comment page is unwrapped to its list, a new comment to its id, and the count call
 * joins the note ids into one query value. Failures from callForBody pass through map and
 * mapCatching unchanged.
 */
package com.privovio.backend2.note_extension.service

import com.privovio.backend2.base.ServicePaths
import com.privovio.backend2.base.extension.authorization
import com.privovio.backend2.base.extension.callForBody
import com.privovio.backend2.base.model.exception.EmptyBodyException
import com.privovio.backend2.base.model.setting.Setting
import com.privovio.backend2.note_extension.service.api.createcomment.CreateCommentRequestBody
import com.privovio.backend2.note_extension.service.api.createcomment.CreateCommentResponseBody
import com.privovio.backend2.note_extension.service.api.getcommentcount.CommentCount
import com.privovio.backend2.note_extension.service.api.getreplylistbyid.GetCommentListByNoteIdResponseBody
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/** The Retrofit service of note (post) comments. */
interface NoteExtensionService {

    /**
     * Reading and posting comments share ServicePaths.NOTE_COMMENTS and are told apart by GET and
     * POST.
     */
    @GET(ServicePaths.NOTE_COMMENTS)
    suspend fun getCommentListByNoteId(
        @Header("Authorization") authorization: String,
        @Path("noteId") noteId: Long,
        @Query("commentId") commentId: Long,
        @Query("count") count: Int
    ): Response<GetCommentListByNoteIdResponseBody>

    @POST(ServicePaths.NOTE_COMMENTS)
    suspend fun createComment(
        @Header("Authorization") authorization: String,
        @Path("noteId") noteId: Long,
        @Body body: CreateCommentRequestBody
    ): Response<CreateCommentResponseBody>

    /**
     * noteIds is a single comma-joined query value, not a repeated parameter.
     */
    @GET(ServicePaths.NOTE_COMMENT_COUNTS)
    suspend fun getCommentCountByNoteIds(
        @Header("Authorization") authorization: String,
        @Query("noteIds") noteIds: String
    ): Response<List<CommentCount>>
}

/**
 * Comments on notes (community posts).
 */
interface NoteExtensionWeb {

    /**
     * Up to [count] comments of [noteId] with ids at most [commentId], newest first; -1 for the
     * newest page.
     */
    suspend fun getCommentListByNoteId(
        noteId: Long,
        commentId: Long,
        count: Int
    ): Result<List<GetCommentListByNoteIdResponseBody.Comment>>

    /** Comments [text] on [noteId] as the member; the new comment's id. */
    suspend fun createComment(noteId: Long, text: String): Result<Long>

    /** How many comments each of [noteIds] has (notes the server does not know are left out). */
    suspend fun getCommentCountByNoteIds(noteIds: List<Long>): Result<List<CommentCount>>
}

/** [NoteExtensionWeb] over [NoteExtensionService]. */
class NoteExtensionWebImpl(
    private val setting: Setting,
    private val service: NoteExtensionService,
    private val dispatcher: CoroutineDispatcher = Dispatchers.IO
) : NoteExtensionWeb {

    override suspend fun getCommentListByNoteId(
        noteId: Long,
        commentId: Long,
        count: Int
    ): Result<List<GetCommentListByNoteIdResponseBody.Comment>> = callForBody(dispatcher) {
        // A body whose comments is null becomes an empty list, so callers get an empty page rather
        // than null.
        service.getCommentListByNoteId(setting.authorization(), noteId, commentId, count)
    }.map { it.comments.orEmpty() }

    override suspend fun createComment(noteId: Long, text: String): Result<Long> = callForBody(dispatcher) {
        // The text is wrapped in CreateCommentRequestBody; mapCatching then turns a missing
        // commentId into a failed Result holding EmptyBodyException instead of letting it throw.
        service.createComment(setting.authorization(), noteId, CreateCommentRequestBody(text))
    }.mapCatching { it.commentId ?: throw EmptyBodyException() }

    override suspend fun getCommentCountByNoteIds(noteIds: List<Long>): Result<List<CommentCount>> =
        callForBody(dispatcher) {
            // The ids are joined with commas, so [12, 34] sends noteIds=12,34.
            service.getCommentCountByNoteIds(setting.authorization(), noteIds.joinToString(","))
        }
}
