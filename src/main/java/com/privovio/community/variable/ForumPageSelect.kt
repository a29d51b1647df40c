package com.privovio.community.variable

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** What the club forum page shows above its posts: the announcement bar, the promotions, the pinned posts. */
@Parcelize
data class ForumPageSelect(
    val isShowAnnouncement: Boolean = false,
    val isShowPromotions: Boolean = false,
    val isShowPostAnnouncement: Boolean = false
) : Parcelable
