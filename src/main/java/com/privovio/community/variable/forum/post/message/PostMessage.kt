package com.privovio.community.variable.forum.post.message

import android.os.Parcelable
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize

/** The body of a post: its text, pictures or video; [type] says how it is shown. */
@Parcelize
data class PostMessage(
    val content: String = "",
    val images: List<Image>? = null,
    val video: Video? = null
) : Parcelable {

    @IgnoredOnParcel
    val type: Type
        get() = when {
            video != null -> Type.Video
            !images.isNullOrEmpty() -> Type.Images
            else -> Type.Text
        }

    enum class Type { Text, Images, Video }
}
