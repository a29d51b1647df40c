package com.privovio.community.page.video

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/** The words a video list keeps to: a video whose title holds one of them (none: every video). */
@Parcelize
data class VideoTags(val tagList: List<String>) : Parcelable
