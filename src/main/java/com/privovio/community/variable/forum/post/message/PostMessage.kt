package com.privovio.community.variable.forum.post.message

import android.os.Parcelable
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize

/** The body of a post: its text and pictures; [type] says how it is shown. */
@Parcelize
data class PostMessage(
    val content: String = "",
    val images: List<Image>? = null
) : Parcelable {

    @IgnoredOnParcel
    val type: Type
        get() = if (images.isNullOrEmpty()) Type.Text else Type.Images

    enum class Type { Text, Images }
}
