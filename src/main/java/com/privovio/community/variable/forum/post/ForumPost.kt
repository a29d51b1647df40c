package com.privovio.community.variable.forum.post

import android.os.Parcelable
import com.privovio.community.variable.forum.post.foot.PostFooter
import com.privovio.community.variable.forum.post.head.PostHeader
import com.privovio.community.variable.forum.post.message.PostMessage
import java.util.Calendar
import kotlinx.parcelize.Parcelize

/** A post of the club forum, as the screens show it; [isAnnouncement]: pinned by the club's managers. */
@Parcelize
data class ForumPost(
    val id: Long,
    val dateOfUpdate: Calendar,
    val dateOfPublish: Calendar,
    val header: PostHeader,
    val message: PostMessage,
    val footer: PostFooter,
    val isAnnouncement: Boolean = false
) : Parcelable
