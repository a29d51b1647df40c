package com.privovio.community.style.forum.detail

import android.os.Parcelable
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import com.privovio.community.style.common.EditTextStyle
import com.privovio.community.style.newpost.NewPostPhotoCardStyle
import com.privovio.integration.R
import kotlinx.parcelize.Parcelize

/**
 * How a post's page looks: its title bar, the reply box (text field, photo and send buttons, the picked
 * photo's card) and the post's more-actions sheet.
 */
@Parcelize
data class ForumPostDetailStyle(
    @ColorRes val backgroundColor: Int = R.color.community_windows_background,
    val title: String = "貼文",
    @ColorRes val titleTextColor: Int = R.color.community_forum_post_text_content_color,
    @DrawableRes val backIcon: Int = R.drawable.community_ic_back,
    val editTextStyle: EditTextStyle = EditTextStyle(),
    @ColorRes val editSpaceBackgroundColor: Int = R.color.community_windows_background,
    @DrawableRes val photoIcon: Int = R.drawable.community_ic_photo,
    @DrawableRes val sendIcon: Int = R.drawable.community_ic_send,
    @ColorRes val sendIconTintColor: Int = R.color.community_color_accent,
    val sendPhotoCardStyle: NewPostPhotoCardStyle = NewPostPhotoCardStyle(),
    @ColorRes val moreActionBackgroundColor: Int = R.color.community_windows_background,
    @ColorRes val moreActionTextColor: Int = R.color.community_forum_post_text_content_color
) : Parcelable
