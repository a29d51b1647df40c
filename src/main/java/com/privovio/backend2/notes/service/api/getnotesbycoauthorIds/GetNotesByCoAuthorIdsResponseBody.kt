package com.privovio.backend2.notes.service.api.getnotesbycoauthorIds

import com.google.gson.annotations.SerializedName

/** The notes of some co-authors. */
data class GetNotesByCoAuthorIdsResponseBody(
    @SerializedName("notes") val notes: List<Note>? = null
) {
    /**
     * @property createTime epoch milliseconds
     * @property price in points
     */
    data class Note(
        @SerializedName("noteId") val noteId: Long? = null,
        @SerializedName("title") val title: String? = null,
        @SerializedName("image") val image: String? = null,
        @SerializedName("createTime") val createTime: Long? = null,
        @SerializedName("price") val price: Int? = null,
        @SerializedName("viewCount") val viewCount: Int? = null,
        @SerializedName("coAuthorName") val coAuthorName: String? = null
    )
}
