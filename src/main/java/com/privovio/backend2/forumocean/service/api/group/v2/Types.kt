/*
 * Gson shapes for the v2 group API: spaces (Group), their boards, members, roles, admins and join
 * requests, plus write-side bodies for editing a space or a board. Several Kotlin property names
 * differ from their JSON keys, so code must use the property name while the SerializedName value
 * fixes the key on the wire. Role ids appear as plain Int lists in most shapes, while
 * Group.availableRoles carries full Role objects.
 */
package com.privovio.backend2.forumocean.service.api.group.v2

import com.google.gson.annotations.SerializedName

data class Admins(
    @SerializedName("president") val president: Long? = null,
    @SerializedName("managers") val managers: List<Long>? = null
)

/**
 * isApproval is read and written under the JSON key isApproved.
 */
data class Approval(
    @SerializedName("isApproved") val isApproval: Boolean? = null,
    @SerializedName("memberId") val memberId: Long? = null
)

/**
 * ids maps to the boardIds key.
 */
data class AvailableBoardIds(
    @SerializedName("boardIds") val ids: List<Long>? = null
)

/**
 * availableRoles here is a list of role ids, unlike Group.availableRoles, which holds Role
 * objects.
 */
data class Board(
    @SerializedName("id") val id: Long? = null,
    @SerializedName("spaceId") val spaceId: Long? = null,
    @SerializedName("name") val name: String? = null,
    @SerializedName("description") val description: String? = null,
    @SerializedName("isChatRoom") val isChatRoom: Boolean? = null,
    @SerializedName("availableRoles") val availableRoles: List<Int>? = null,
    @SerializedName("sortOrder") val sortOrder: Int? = null
)

/**
 * boardName maps to the name key, and rolesAuth gives one RolesAuth entry per role.
 */
data class BoardManipulation(
    @SerializedName("name") val boardName: String? = null,
    @SerializedName("rolesAuth") val rolesAuth: List<RolesAuth>? = null
)

/**
 * space uses the Group declared in this package.
 */
data class BoardSingle(
    @SerializedName("board") val board: Board? = null,
    @SerializedName("space") val space: Group? = null
)

data class Group(
    @SerializedName("id") val id: Long? = null,
    @SerializedName("name") val name: String? = null,
    @SerializedName("description") val description: String? = null,
    @SerializedName("imageUrl") val imageUrl: String? = null,
    @SerializedName("memberCount") val memberCount: Int? = null,
    @SerializedName("needReview") val needReview: Boolean? = null,
    @SerializedName("isPublic") val isPublic: Boolean? = null,
    @SerializedName("availableRoles") val availableRoles: List<Role>? = null,
    @SerializedName("createTime") val createTime: Long? = null,
    @SerializedName("underReview") val underReview: Boolean? = null,
    @SerializedName("president") val president: Long? = null,
    @SerializedName("myRoles") val myRoles: List<Int>? = null,
    @SerializedName("updateTime") val updateTime: Long? = null
)

/**
 * Each renamed property (desc, image, isNeedApproval) maps to the same JSON key that Group reads,
 * so an edit lines up with the fetched fields.
 */
data class GroupManipulation(
    @SerializedName("description") val desc: String? = null,
    @SerializedName("imageUrl") val image: String? = null,
    @SerializedName("needReview") val isNeedApproval: Boolean? = null,
    @SerializedName("name") val name: String? = null
)

/**
 * GroupMember2 and GroupMember have identical fields, but data class equals checks the class, so
 * instances of the two never compare equal.
 */
data class GroupMember2(
    @SerializedName("memberId") val memberId: Long? = null,
    @SerializedName("roles") val roles: List<Int>? = null,
    @SerializedName("joinTime") val joinTime: Long? = null
)

data class GroupMember(
    @SerializedName("memberId") val memberId: Long? = null,
    @SerializedName("roles") val roles: List<Int>? = null,
    @SerializedName("joinTime") val joinTime: Long? = null
)

data class JoinGroupRequest(
    @SerializedName("reason") val reason: String? = null
)

data class MemberRoles(
    @SerializedName("roles") val roles: List<Int>? = null
)

/**
 * lastTimestamp is returned beside the list, separate from each entry's own timestamp.
 */
data class PendingRequests(
    @SerializedName("pendingList") val pendingList: List<PendingRequest>? = null,
    @SerializedName("lastTimestamp") val lastTimestamp: Long? = null
)

data class PendingRequest(
    @SerializedName("memberId") val memberId: Long? = null,
    @SerializedName("reason") val reason: String? = null,
    @SerializedName("timestamp") val timestamp: Long? = null
)

/** Which board posts push a notice. */
enum class PushType {
    // Each SerializedName repeats the constant name, so the wire strings are All, Mention and
    // None, and renaming a constant leaves its JSON value unchanged.
    @SerializedName("All")
    All,
    @SerializedName("Mention")
    Mention,
    @SerializedName("None")
    None
}

/** Whether a role may read a board. */
data class RolesAuth(
    @SerializedName("isAuthority") val isAuthority: Boolean? = null,
    @SerializedName("roleId") val roleId: Int? = null
)

/** A space role: its id and name. */
data class Role(
    @SerializedName("id") val id: Int? = null,
    @SerializedName("name") val name: String? = null
)
