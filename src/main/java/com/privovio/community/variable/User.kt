package com.privovio.community.variable

import android.os.Parcelable
import com.privovio.community.variable.forum.post.head.Author
import kotlinx.parcelize.Parcelize

/**
 * The member the community acts for: its [guid] and the [appId] of the host app (sent as request headers), and
 * the [author] its posts are shown under.
 */
@Parcelize
data class User(
    val guid: String,
    val appId: Int,
    val author: Author = Author()
) : Parcelable
