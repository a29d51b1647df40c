package com.privovio.community.source.remote.service.talk.api.getStickers

import com.google.gson.annotations.SerializedName

/** The stickers a member can send. */
data class GetStickers(
    @SerializedName("stickers") val stickers: List<Sticker>? = null
) {
    data class Sticker(
        @SerializedName("id") val id: Long? = null,
        @SerializedName("url") val url: String? = null
    )
}
