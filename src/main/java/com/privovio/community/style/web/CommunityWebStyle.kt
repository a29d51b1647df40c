package com.privovio.community.style.web

import android.os.Parcelable
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import com.privovio.integration.R
import kotlinx.android.parcel.Parcelize

/**
 * How a community web page (a video, an article) looks: its background, the toolbar's back icon,
 * title and title colour.
 */
@Parcelize
data class CommunityWebStyle(
    @ColorRes val backgroundColor: Int = R.color.community_video_detail_bg,
    @DrawableRes val backIcon: Int = R.drawable.community_ic_back,
    val title: String = "",
    @ColorRes val titleTextColor: Int = R.color.community_main_tab_selected_textColor
) : Parcelable
