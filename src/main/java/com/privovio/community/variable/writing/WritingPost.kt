/*
 * Turns note records from two backend response types into WritingPost values for display, and
 * rejects any note with a missing field. Both Builder.build overloads run the same checks in the
 * same order. A null note or any null field returns null rather than a partial post. The creation
 * time, given in epoch milliseconds, becomes a Calendar. Each post then derives whether it is free
 * and its target page address from its own price and id.
 */
package com.privovio.community.variable.writing

import com.privovio.backend2.notes.service.api.getnotesbycoauthorIds.GetNotesByCoAuthorIdsResponseBody
import com.privovio.backend2.notes.service.api.getnotesbytags.Note

import java.util.Calendar
import java.util.Locale

data class WritingPost(
    val id: Long,
    val title: String,
    val imageUrl: String,
    val createTime: Calendar,
    val price: Int,
    val viewCount: Int,
    val coAuthorName: String
) {

    /**
     * Computed once at construction from price. Only a price of exactly 0 counts as free; any
     * other value, including a negative one, does not.
     */
    val isFree: Boolean = price == 0

    /**
     * Rebuilt on every access, with id inserted as the nid query parameter.
     */
    val targetPageUrl: String
        get() = "https://www.notes-portal.example/notes/onlynotecontent.aspx?nid=$id"

    class Builder {
        fun build(note: Note?): WritingPost? {
            if (note == null) {
                return null
            }

            // Each elvis return ends the build at the first null field, so callers get either a
            // complete post or null.
            val id = note.noteId ?: return null
            val title = note.title ?: return null
            val imageUrl = note.image ?: return null
            // createTime is read as epoch milliseconds; for example, 0 gives midnight on 1 January
            // 1970 UTC. The Calendar uses the Taiwan locale and the default time zone.
            val createTime = note.createTime?.let {
                Calendar.getInstance(Locale.TAIWAN).apply {
                    timeInMillis = it
                }
            } ?: return null
            val price = note.price ?: return null
            val viewCount = note.viewCount ?: return null
            val coAuthorName = note.coAuthorName ?: return null

            return WritingPost(
                id = id,
                title = title,
                imageUrl = imageUrl,
                createTime = createTime,
                price = price,
                viewCount = viewCount,
                coAuthorName = coAuthorName
            )
        }

        /**
         * Same checks, order and result as the other overload, for notes from the co-author query
         * response.
         */
        fun build(note: GetNotesByCoAuthorIdsResponseBody.Note?): WritingPost? {
            if (note == null) {
                return null
            }

            val id = note.noteId ?: return null
            val title = note.title ?: return null
            val imageUrl = note.image ?: return null
            val createTime = note.createTime?.let {
                Calendar.getInstance(Locale.TAIWAN).apply {
                    timeInMillis = it
                }
            } ?: return null
            val price = note.price ?: return null
            val viewCount = note.viewCount ?: return null
            val coAuthorName = note.coAuthorName ?: return null

            return WritingPost(
                id = id,
                title = title,
                imageUrl = imageUrl,
                createTime = createTime,
                price = price,
                viewCount = viewCount,
                coAuthorName = coAuthorName
            )
        }
    }
}
