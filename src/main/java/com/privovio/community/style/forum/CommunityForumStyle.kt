package com.privovio.community.style.forum

import android.os.Parcelable
import androidx.annotation.ColorRes
import com.privovio.community.style.forum.detail.ForumPostDetailStyle
import com.privovio.community.style.ranking.ShowUserRanking
import com.privovio.community.style.video.SkeletonStyle
import com.privovio.integration.R
import kotlinx.parcelize.Parcelize

/**
 * How the club forum page looks and what it offers: its background and post text colours, whether pinned
 * posts (announcements) are shown and managed, which ranks are shown, the loading skeleton and the post page.
 */
@Parcelize
data class CommunityForumStyle(
    @ColorRes val backgroundColor: Int = R.color.community_windows_background,
    @ColorRes val contentTextColor: Int = R.color.community_forum_post_text_content_color,
    @ColorRes val timeTextColor: Int = R.color.community_forum_post_header_createTime_textColor,
    val isShowAnnounce: Boolean = true,
    val showUserRanking: ShowUserRanking = ShowUserRanking(),
    val skeletonStyle: SkeletonStyle = SkeletonStyle(),
    val postDetailStyle: ForumPostDetailStyle = ForumPostDetailStyle()
) : Parcelable
