package com.privovio.community.style.video

import android.graphics.Color
import android.os.Parcelable
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import com.privovio.community.style.web.CommunityWebStyle
import com.privovio.integration.R
import kotlinx.android.parcel.Parcelize

/**
 * How the video list looks: its background, its rows ([cardStyle]), the loading skeleton, and the
 * video page it opens ([detailStyle]).
 */
@Parcelize
data class CommunityVideoStyle(
    @ColorRes val backgroundColor: Int = R.color.community_windows_background,
    val cardStyle: VideoCardStyle = VideoCardStyle(),
    val skeletonStyle: SkeletonStyle = SkeletonStyle(),
    val detailStyle: CommunityWebStyle = CommunityWebStyle()
) : Parcelable

/** A row of the video list: title and date colours. */
@Parcelize
data class VideoCardStyle(
    @ColorRes val titleTextColor: Int = R.color.community_forum_post_text_content_color,
    @ColorRes val dateTextColor: Int = R.color.community_forum_post_header_createTime_textColor
) : Parcelable

/** The loading skeleton: its shimmer and how many placeholder rows it shows. */
@Parcelize
data class SkeletonStyle(
    @ColorInt val shimmerColor: Int = Color.LTGRAY,
    val shimmerAngle: Int = 20,
    val shimmerDuration: Int = 1000,
    val skeletonCount: Int = 5
) : Parcelable
