package com.privovio.community.variable.forum.post.head

import android.os.Parcelable
import androidx.annotation.DrawableRes
import com.privovio.integration.R
import kotlinx.parcelize.Parcelize

/** Who wrote a post: the member [id], the name and avatar shown, and the club rank if known. */
@Parcelize
data class Author(
    val id: Long = 0,
    val displayName: String = "",
    val profileUrl: String? = null,
    val ranking: UserRanking? = null
) : Parcelable {

    /** A member's rank in the club, with the icon and the words shown beside the name. */
    enum class UserRanking(@DrawableRes val iconDrawable: Int, val displayName: String) {
        Normal(R.drawable.community_ic_rank_normal, "成員"),
        Supervisor(R.drawable.community_ic_rank_supervisor, "管理員"),
        Owner(R.drawable.community_ic_ranking_owner, "社長")
    }
}
