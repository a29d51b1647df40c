package com.privovio.community.variable.forum.post.message

import android.net.Uri
import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** A post's picture: a local file ([filePath]) not yet or just uploaded, or the server's [url]. */
@Parcelize
data class Image(
    var filePath: Uri? = null,
    val url: String? = null
) : Parcelable
