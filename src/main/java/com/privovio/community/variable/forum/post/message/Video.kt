package com.privovio.community.variable.forum.post.message

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** A post's video: the file played in the list. */
@Parcelize
data class Video(
    val videoUrl: String
) : Parcelable
