package com.privovio.backend2.notes.service

import com.privovio.backend2.base.ServicePaths
import com.privovio.backend2.base.extension.authorization
import com.privovio.backend2.base.extension.callForBody
import com.privovio.backend2.base.model.setting.Setting
import com.privovio.backend2.notes.service.api.getnotesbytags.Note
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Query

/** The Retrofit service of notes (paid and free articles). */
interface NotesService {

    @GET(ServicePaths.NOTES_BY_TAGS)
    suspend fun getNotesByTags(
        @Header("Authorization") authorization: String,
        @Query("tags") tags: String,
        @Query("noteId") noteId: Long,
        @Query("count") count: Int
    ): Response<List<Note>>
}

/** Notes (articles) of the members' columns. */
interface NotesWeb {

    /** Up to [count] notes carrying one of [tags] with ids below [noteId] (0 for the newest), newest first. */
    suspend fun getNotesByTags(tags: List<String>, noteId: Long, count: Int): Result<List<Note>>
}

/** [NotesWeb] over [NotesService]. */
class NotesWebImpl(
    private val setting: Setting,
    private val service: NotesService,
    private val dispatcher: CoroutineDispatcher = Dispatchers.IO
) : NotesWeb {

    override suspend fun getNotesByTags(tags: List<String>, noteId: Long, count: Int): Result<List<Note>> =
        callForBody(dispatcher) {
            service.getNotesByTags(setting.authorization(), tags.joinToString(","), noteId, count)
        }
}
