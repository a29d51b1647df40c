package com.privovio.community.style.ranking

import android.os.Parcelable
import com.privovio.community.variable.forum.post.head.Author
import kotlinx.parcelize.Parcelize

/** Which club ranks are shown beside a member's name (by default the managers' ranks only). */
@Parcelize
data class ShowUserRanking(
    val isShowNormal: Boolean = false,
    val isShowSupervisor: Boolean = true,
    val isShowOwner: Boolean = true
) : Parcelable {

    fun isShowRanking(ranking: Author.UserRanking): Boolean = when (ranking) {
        Author.UserRanking.Normal -> isShowNormal
        Author.UserRanking.Supervisor -> isShowSupervisor
        Author.UserRanking.Owner -> isShowOwner
    }
}
