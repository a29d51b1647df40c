package com.privovio.backend2.centralizedimage.service.api.upload

import com.google.gson.annotations.SerializedName

/** Where an uploaded image belongs: its genre and sub-genre. */
enum class GenreAndSubGenre(val genre: String, val subGenre: String) {
    ProfileClub("profile", "club"),
    ProfileMember("profile", "member"),
    ArticleImage("article", "image"),
    ChatImage("chat", "image")
}

/** The uploaded image's address. */
data class UploadResponse(
    @SerializedName("url") val url: String? = null
)
