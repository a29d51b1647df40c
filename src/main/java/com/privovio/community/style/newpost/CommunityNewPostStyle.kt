package com.privovio.community.style.newpost

import android.os.Parcelable
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.privovio.community.style.ranking.ShowUserRanking
import com.privovio.integration.R
import kotlinx.parcelize.Parcelize

/**
 * How the new-post screen looks: its title bar (title, cancel, and the send word in its enabled and disabled
 * colours), the author header, the text field, the camera and photo buttons and the picked photo's card.
 */
@Parcelize
data class CommunityNewPostStyle(
    @ColorRes val backgroundColor: Int = R.color.community_windows_background,
    @StringRes val title: Int = R.string.community_new_post_page_title,
    @ColorRes val titleTextColor: Int = R.color.community_forum_post_text_content_color,
    @ColorRes val cancelTextColor: Int = R.color.community_forum_post_text_content_color,
    @ColorRes val publishAbleTextColor: Int = R.color.community_color_accent,
    @ColorRes val publishUnableTextColor: Int = R.color.community_forum_post_header_createTime_textColor,
    val headerStyle: NewPostHeaderStyle = NewPostHeaderStyle(),
    @StringRes val hint: Int = R.string.community_newPost_hint_text,
    @ColorRes val hintTextColor: Int = R.color.community_newPost_hint_textColor,
    @ColorRes val inputTextColor: Int = R.color.community_forum_post_text_content_color,
    @DrawableRes val cameraIcon: Int = R.drawable.community_ic_camera,
    @DrawableRes val photoIcon: Int = R.drawable.community_ic_photo,
    val sendPhotoCardStyle: NewPostPhotoCardStyle = NewPostPhotoCardStyle(),
    val showUserRanking: ShowUserRanking = ShowUserRanking()
) : Parcelable

/** The author header of a post being written: name and rank colours. */
@Parcelize
data class NewPostHeaderStyle(
    @ColorRes val nameTextColor: Int = R.color.community_forum_post_text_content_color,
    @ColorRes val rankingIconTintColor: Int = R.color.community_color_accent,
    @ColorRes val rankingTextColor: Int = R.color.community_forum_post_header_createTime_textColor
) : Parcelable

/** The card of a picked photo: its background and the remove button's icon. */
@Parcelize
data class NewPostPhotoCardStyle(
    @ColorRes val backgroundColor: Int = R.color.community_forum_post_header_createTime_textColor,
    @DrawableRes val cancelIcon: Int = R.drawable.community_ic_item_close
) : Parcelable
