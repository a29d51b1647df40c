package com.privovio.forum.core.repositories.users.dto

import com.privovio.backend2.forumocean.service.api.channel.getmemberstatistics.GetMemberStatisticsResponseBody
import com.privovio.backend2.profile.service.api.getmemberprofile.MemberProfile
import com.privovio.forum.core.users.entities.UserCounters

/** A member's profile as the repository gives it. */
interface UserDTO {
    val id: Long
    val nickName: String
    val avatarImageUrl: String
    val bio: String
    /** Whether the member bound a cellphone (known for my own profile; false otherwise). */
    fun isBindingCellphone(): Boolean = false
}

/** A profile read from the server; missing fields read as 0 or empty. */
class Backend2UserDTO(private val profile: MemberProfile) : UserDTO {
    override val id: Long get() = profile.memberId ?: 0L
    override val nickName: String get() = profile.nickname.orEmpty()
    override val avatarImageUrl: String get() = profile.avatarImage.orEmpty()
    override val bio: String get() = profile.bio.orEmpty()
    override fun isBindingCellphone(): Boolean = profile.isBindingCellphone ?: false
}

/** My own profile. */
interface MyProfileDTO {
    val user: UserDTO
    fun user(): UserDTO = user
    fun pCoin(): Int
}

/** My profile read from the server. */
class Backend2MyProfileDTO(private val profile: MemberProfile) {
    val user: UserDTO = Backend2UserDTO(profile)
    val pCoin: Int get() = profile.pCoin?.toInt() ?: 0
}

class WrappedMyProfileDTO(private val origin: Backend2MyProfileDTO) : MyProfileDTO {
    override val user: UserDTO get() = origin.user
    override fun pCoin(): Int = origin.pCoin
}

/** A member found by a search. */
interface SearchedUserDTO {
    fun memberId(): Long
    fun fans(): Int
}

class Backend2SearchedUserDTO(private val id: Long, private val followedCount: Int) : SearchedUserDTO {
    override fun memberId(): Long = id
    override fun fans(): Int = followedCount
}

/** A member's counters read from the server; missing counts read as 0. */
class BackendUserCounters(private val body: GetMemberStatisticsResponseBody) : UserCounters {
    override val userId: Long get() = body.memberId ?: 0L
    override val articleCount: Int get() = body.articleCount ?: 0
    override val fans: Int get() = body.fans ?: 0
    override val following: Int get() = body.following ?: 0
}
