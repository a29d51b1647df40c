package com.privovio.community.style.writing

import android.os.Parcelable
import androidx.annotation.ColorRes
import com.privovio.community.style.video.SkeletonStyle
import com.privovio.integration.R
import kotlinx.android.parcel.Parcelize

/** How the writings (articles) list looks: its background, its rows ([cardStyle]) and the loading skeleton. */
@Parcelize
data class CommunityWritingStyle(
    @ColorRes val backgroundColor: Int = R.color.community_windows_background,
    val cardStyle: WritingCardStyle = WritingCardStyle(),
    val skeletonStyle: SkeletonStyle = SkeletonStyle()
) : Parcelable

/** A row of the writings list: title and author/date/views colours. */
@Parcelize
data class WritingCardStyle(
    @ColorRes val titleTextColor: Int = R.color.community_forum_post_text_content_color,
    @ColorRes val infoTextColor: Int = R.color.community_forum_post_header_createTime_textColor
) : Parcelable
