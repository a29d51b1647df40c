package com.privovio.forum.core.users.entities

import com.privovio.forum.core.officials.entities.OfficialUser
import com.privovio.forum.core.repositories.users.dto.UserDTO

/** A forum member as the use cases give it out. */
interface User {
    fun id(): Long
    fun nickName(): String
    fun avatarImageUrl(): String
    fun bio(): String
    fun relation(): Relation
    /** The member's channel id, -1 when it has none. */
    fun channelId(): Long
    fun isKol(): Boolean
    fun isColumnist(): Boolean
    fun isOfficial(): Boolean = false
}

/** Relation of a member to me. */
enum class Relation {
    NONE, FOLLOWING, FOLLOWER, MUTUAL_FOLLOWING, BLOCKING, BLOCKER, MUTUAL_BLOCKING
}

/** Roles the forum server gives a member. */
enum class ForumOceanRole {
    Admin, Columnist, Kol, Official, Member
}

/** A member built from the server's profile plus the lookups of [com.privovio.forum.core.users.GetUsers]. */
class DTOUser(
    private val userDTO: UserDTO,
    private val relation: Relation,
    private val channelId: Long,
    private val isKol: Boolean,
    private val isColumnist: Boolean
) : User {
    override fun id(): Long = userDTO.id
    override fun nickName(): String = userDTO.nickName
    override fun avatarImageUrl(): String = userDTO.avatarImageUrl
    override fun bio(): String = userDTO.bio
    override fun relation(): Relation = relation
    override fun channelId(): Long = channelId
    override fun isKol(): Boolean = isKol
    override fun isColumnist(): Boolean = isColumnist
}

/** A member known only by what is given here (an anonymous author, a member without profile). */
open class ConstUser(
    private val id: Long = 0L,
    private val nickName: String = "",
    private val avatarImageUrl: String = "",
    private val bio: String = "",
    private val relation: Relation = Relation.NONE,
    private val channelId: Long = -1L,
    private val isKol: Boolean = false,
    private val isColumnist: Boolean = false
) : User {
    override fun id(): Long = id
    override fun nickName(): String = nickName
    override fun avatarImageUrl(): String = avatarImageUrl
    override fun bio(): String = bio
    override fun relation(): Relation = relation
    override fun channelId(): Long = channelId
    override fun isKol(): Boolean = isKol
    override fun isColumnist(): Boolean = isColumnist
}

/** Stands for a member whose data could not be had. */
class DummyUser : ConstUser()

/** An official account shown as a member. */
class OfficialUserImpl(private val official: OfficialUser) : User {
    override fun id(): Long = official.id()
    override fun nickName(): String = official.name()
    override fun avatarImageUrl(): String = official.imageUrl()
    override fun bio(): String = official.description()
    override fun relation(): Relation = Relation.NONE
    override fun channelId(): Long = -1L
    override fun isKol(): Boolean = false
    override fun isColumnist(): Boolean = false
    override fun isOfficial(): Boolean = true
}

/** A member found by a search, with its fan count. */
interface SearchedUser : User {
    fun fans(): Int
}

class DTOSearchedUser(private val user: User, private val fans: Int) : SearchedUser, User by user {
    override fun fans(): Int = fans
}

/** Counts shown on a member's page. */
interface UserCounters {
    val userId: Long
    val articleCount: Int
    val fans: Int
    val following: Int
}

/** My own profile. */
interface MyProfile : User {
    fun pCoin(): Int
    fun isListed(): Boolean
}

class DTOMyProfile(
    private val myProfile: com.privovio.forum.core.repositories.users.dto.MyProfileDTO,
    private val channelId: Long,
    private val isColumnist: Boolean,
    private val isListed: Boolean
) : MyProfile {
    override fun id(): Long = myProfile.user.id
    override fun nickName(): String = myProfile.user.nickName
    override fun avatarImageUrl(): String = myProfile.user.avatarImageUrl
    override fun bio(): String = myProfile.user.bio
    override fun relation(): Relation = Relation.NONE
    override fun channelId(): Long = channelId
    override fun isKol(): Boolean = isListed
    override fun isColumnist(): Boolean = isColumnist
    override fun pCoin(): Int = myProfile.pCoin()
    override fun isListed(): Boolean = isListed
}
