package com.privovio.backend2.notes.service.api.getnotesbytags

import com.google.gson.annotations.SerializedName

/**
 * A paid note (article) found by its tags.
 *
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
