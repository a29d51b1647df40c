/*
 * Defines the repository's views of spaces, boards, admins, join requests and members. Const
 * classes hold given values, while Backend2 classes wrap one forum-service response and translate
 * it on every call. The Backend2 adapters replace missing fields with fallbacks: -1 for ids, 0 for
 * counts and times, empty strings and lists, and false or DEFAULT for flags. Role ids from the
 * service become module Roles through toModuleRole, and the member's own role is chosen with
 * actualRole.
 */
package com.privovio.forum.core.repositories.spaces.dto

import com.privovio.backend2.forumocean.service.api.group.v2.Admins
import com.privovio.backend2.forumocean.service.api.group.v2.Board as NetBoard
import com.privovio.backend2.forumocean.service.api.group.v2.BoardSingle
import com.privovio.backend2.forumocean.service.api.group.v2.Group
import com.privovio.backend2.forumocean.service.api.group.v2.GroupMember
import com.privovio.backend2.forumocean.service.api.group.v2.GroupMember2
import com.privovio.backend2.forumocean.service.api.group.v2.PendingRequest
import com.privovio.backend2.forumocean.service.api.variable.response.articleresponse.ArticleResponseBody
import com.privovio.backend2.forumocean.service.api.variable.response.articleresponse.ArticleResponseBodyV2
import com.privovio.forum.core.repositories.articles.dto.SpaceContentDTO
import com.privovio.forum.core.repositories.spaces.toModuleRole
import com.privovio.forum.core.spaces.entities.Board
import com.privovio.forum.core.spaces.entities.ConstRole
import com.privovio.forum.core.spaces.entities.JoinType
import com.privovio.forum.core.spaces.entities.Role
import com.privovio.forum.core.spaces.extensions.actualRole

/** A space as the forum answers it. */
interface SpaceDTO {
    fun id(): Long
    fun name(): String
    fun imageUrl(): String
    fun description(): String
    fun memberCount(): Int
    fun joinType(): JoinType
    /** The signed-in member's role in the space. */
    fun role(): Role
    fun availableRoles(): List<Role>
    fun ownerId(): Long
    fun updatedTime(): Long
}

/**
 * Returns its constructor values unchanged. descriptionId is what description() answers, and
 * limitForums is what availableRoles() answers.
 */
class ConstSpaceDTO(
    private val spaceId: Long,
    private val spaceName: String,
    private val spaceImage: String,
    private val memberCount: Int,
    private val descriptionId: String,
    private val joinType: JoinType,
    private val role: Role,
    private val limitForums: List<Role>,
    private val isRelatedSpace: Boolean,
    private val owner: Long,
    private val updatedTime: Long = 0L
) : SpaceDTO {
    override fun id(): Long = spaceId
    override fun name(): String = spaceName
    override fun imageUrl(): String = spaceImage
    override fun description(): String = descriptionId
    override fun memberCount(): Int = memberCount
    override fun joinType(): JoinType = joinType
    override fun role(): Role = role
    override fun availableRoles(): List<Role> = limitForums
    override fun ownerId(): Long = owner
    override fun updatedTime(): Long = updatedTime
}

/**
 * A space from the forum's group. A group that needs review is PRIVATE; the member's role is the
 * highest of the role ids he holds there (none: no member).
 */
class Backend2SpaceDTO(private val group: Group) : SpaceDTO {
    override fun id(): Long = group.id ?: -1L
    override fun name(): String = group.name.orEmpty()
    override fun imageUrl(): String = group.imageUrl.orEmpty()
    override fun description(): String = group.description.orEmpty()
    override fun memberCount(): Int = group.memberCount ?: 0
    /**
     * Only needReview == true makes the space PRIVATE; false and null both read as PUBLIC.
     */
    override fun joinType(): JoinType = if (group.needReview == true) JoinType.PRIVATE else JoinType.PUBLIC
    /**
     * Keeps the available roles whose id appears in group.myRoles and lets actualRole choose from
     * them; with no myRoles the list it is handed is empty. Example: available ids 1, 2, 3 and
     * myRoles [1, 2] pass roles 1 and 2.
     */
    override fun role(): Role = actualRole(availableRoles().filter { it.id() in group.myRoles.orEmpty() })
    /**
     * The list is mapped afresh from the response on every call, and role() maps it again each
     * time.
     */
    override fun availableRoles(): List<Role> = group.availableRoles.orEmpty().map { it.toModuleRole() }
    /**
     * -1 means the response gave no president.
     */
    override fun ownerId(): Long = group.president ?: -1L
    /**
     * An update time wins; without it the creation time is used, then 0.
     */
    override fun updatedTime(): Long = group.updateTime ?: group.createTime ?: 0L
}

/** A board as the forum answers it; [roles] are the ids of the space roles it is opened to. */
interface BoardDTO {
    fun id(): Long
    fun spaceId(): Long
    fun name(): String
    fun sort(): Long
    fun isNew(): Boolean
    /**
     * Raw role ids, unlike SpaceDTO.availableRoles, which gives Role objects.
     */
    fun roles(): List<Int>
    fun type(): Board.Type
    fun isDelete(): Boolean
    fun readInfo(): BoardReadInfoDTO
}

/** How far the member has read a board. */
interface BoardReadInfoDTO {
    fun unreadCount(): Int
    fun lastReadTime(): Long
}

class ConstBoardReadInfoDTO(
    private val unreadCount: Int,
    private val lastReadTime: Long
) : BoardReadInfoDTO {
    override fun unreadCount(): Int = unreadCount
    override fun lastReadTime(): Long = lastReadTime
}

/**
 * spaceId defaults to 0 when left out, while the Backend2 adapters use -1 for missing ids.
 */
class ConstBoardDTO(
    private val id: Long,
    private val sort: Long,
    private val name: String,
    private val isNew: Boolean,
    private val roles: List<Int>,
    private val type: Board.Type,
    private val isDelete: Boolean,
    private val readInfo: BoardReadInfoDTO,
    private val spaceId: Long = 0L
) : BoardDTO {
    override fun id(): Long = id
    override fun spaceId(): Long = spaceId
    override fun name(): String = name
    override fun sort(): Long = sort
    override fun isNew(): Boolean = isNew
    override fun roles(): List<Int> = roles
    override fun type(): Board.Type = type
    override fun isDelete(): Boolean = isDelete
    override fun readInfo(): BoardReadInfoDTO = readInfo
}

/** A board of a space's board list. */
class Backend2BoardDTO(
    private val spaceId: Long,
    private val board: NetBoard
) : BoardDTO {
    override fun id(): Long = board.id ?: -1L
    /**
     * The board's own spaceId wins; the constructor's value is used only when the response leaves
     * it out.
     */
    override fun spaceId(): Long = board.spaceId ?: spaceId
    override fun name(): String = board.name.orEmpty()
    /**
     * sortOrder is widened to Long, and a missing one reads as 0.
     */
    override fun sort(): Long = board.sortOrder?.toLong() ?: 0L
    /**
     * isNew, isDelete and readInfo are not read from the board: they are always false, false, and
     * 0 unread at time 0.
     */
    override fun isNew(): Boolean = false
    override fun roles(): List<Int> = board.availableRoles.orEmpty()
    override fun type(): Board.Type = if (board.isChatRoom == true) Board.Type.CHAT_ROOM else Board.Type.DEFAULT
    override fun isDelete(): Boolean = false
    override fun readInfo(): BoardReadInfoDTO = ConstBoardReadInfoDTO(0, 0L)
}

/** One board asked by id, answered with the space it is in. */
class Backend2SingleBoardDTO(
    private val boardId: Long,
    private val boardRes: BoardSingle
) : BoardDTO by Backend2BoardDTO(boardRes.space?.id ?: -1L, boardRes.board ?: NetBoard(id = boardId)) {
    /**
     * Everything but id delegates to a Backend2BoardDTO built from the response. A missing board
     * becomes a NetBoard carrying only boardId, and a missing space gives space id -1. id() always
     * answers the requested boardId, even if the response's board names another.
     */
    override fun id(): Long = boardId
}

/** A space's president and managers. */
interface AdminDTO {
    val president: Long
    val managers: List<Long>
}

class Backend2AdminDTO(private val admins: Admins) : AdminDTO {
    /**
     * Both getters read admins on each access; -1 means no president, and a missing list reads as
     * empty.
     */
    override val president: Long get() = admins.president ?: -1L
    override val managers: List<Long> get() = admins.managers.orEmpty()
}

/** A member's request to join a space. */
interface JoinRequestDTO {
    fun userId(): Long
    fun reason(): String
    fun time(): Long
}

class Backend2JoinRequestDTO(private val request: PendingRequest) : JoinRequestDTO {
    override fun userId(): Long = request.memberId ?: -1L
    override fun reason(): String = request.reason.orEmpty()
    override fun time(): Long = request.timestamp ?: 0L
}

/** A space member and the ids of the roles he holds. */
interface SpaceUserDTO {
    fun userId(): Long
    fun roleIds(): List<Int>
}

/** A member found by a search of a space's members. */
class Backend2SpaceUserDTO(private val member: GroupMember) : SpaceUserDTO {
    /**
     * Reads the same two fields as Backend2SpaceUserDTOX, from GroupMember instead of
     * GroupMember2. A missing id is -1 and missing roles an empty list.
     */
    override fun userId(): Long = member.memberId ?: -1L
    override fun roleIds(): List<Int> = member.roles.orEmpty()
}

/** A member of a space's member list. */
class Backend2SpaceUserDTOX(private val member: GroupMember2) : SpaceUserDTO {
    override fun userId(): Long = member.memberId ?: -1L
    override fun roleIds(): List<Int> = member.roles.orEmpty()
}

/** The board an article was posted in (-1: none). */
class Backend2SpaceContentDTO(private val dto: ArticleResponseBody) : SpaceContentDTO {
    /**
     * Only articleContent.boardId is read; missing content or a missing board id both give -1.
     */
    override fun boardId(): Long = dto.articleContent?.boardId ?: -1L
}

class Backend2SpaceContentV2DTO(private val dto: ArticleResponseBodyV2) : SpaceContentDTO {
    /**
     * The same read over the V2 response body.
     */
    override fun boardId(): Long = dto.articleContent?.boardId ?: -1L
}
