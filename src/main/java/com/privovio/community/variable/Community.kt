package com.privovio.community.variable

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** A club: its forum's [channelId] and its name. */
@Parcelize
data class Community(
    val channelId: Long,
    val name: String = ""
) : Parcelable
