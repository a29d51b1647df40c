package com.privovio.community.variable

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * In community, there are several tabs to provide different content.
 * Use this to hide/show particular tab, and change default selected tab
 * @param isShowForum true if you want to show forum tab
 * @param isShowPhoto true if you want to show photo tab
 * @param isShowWriting true if you want to show writing tab
 * @param isShowVideo true if you want to show video tab
 * @param isShowLiveStream true if you want to show live stream tab
 * @param isShowCourse true if you want to show course tab
 * @param selectedIdx default selected tab index
 */
@Parcelize
data class CommunityTabSelect(
    val isShowForum: Boolean = true,
    val isShowPhoto: Boolean = true,
    val isShowWriting: Boolean = true,
    val isShowVideo: Boolean = true,
    val isShowLiveStream: Boolean = true,
    val isShowCourse: Boolean = true,
    val selectedIdx: Int = 0,
    val promoteVideo: Long = 0,
) : Parcelable
