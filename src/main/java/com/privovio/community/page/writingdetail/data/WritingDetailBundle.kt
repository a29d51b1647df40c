package com.privovio.community.page.writingdetail.data

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/** What the writing page opens: the article's (note's) [id] and the [url] of its page. */
@Parcelize
data class WritingDetailBundle(
    val id: Long,
    val url: String
) : Parcelable
