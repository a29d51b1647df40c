package com.privovio.community.variable.forum.post.head

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** The top of a post: its [author] and the stocks it is labelled with. */
@Parcelize
data class PostHeader(
    val author: Author = Author(),
    val stockTags: List<StockTag>? = null
) : Parcelable
