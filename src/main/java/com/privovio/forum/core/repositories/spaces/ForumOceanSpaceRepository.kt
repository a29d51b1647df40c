/*
 * Implements SpaceRepository by passing each space, board, member, join-request, chat-room,
 * push-setting and pin operation to ForumOceanWeb. Backend responses are turned into module DTOs
 * inside mapCatching, so an exception thrown while mapping becomes a failed Result, and each
 * backend Result then goes through backend2ExceptionParsed. Listing and search queries return a
 * Pagination built on the backend client and wrapped in ForumOceanFailurePagination. A space or
 * board id of zero or less gets a placeholder DTO or an empty list, and no request is made. The
 * class holds no mutable state, so its methods can be called in any order.
 */
package com.privovio.forum.core.repositories.spaces

import com.privovio.backend2.base.model.setting.Setting
import com.privovio.backend2.forumocean.service.ForumOceanWeb
import com.privovio.backend2.forumocean.service.api.group.v2.Approval
import com.privovio.backend2.forumocean.service.api.group.v2.BoardManipulation
import com.privovio.backend2.forumocean.service.api.group.v2.GroupManipulation
import com.privovio.backend2.forumocean.service.api.group.v2.JoinGroupRequest
import com.privovio.backend2.forumocean.service.api.group.v2.RolesAuth
import com.privovio.forum.core.pagination.Pagination
import com.privovio.forum.core.repositories.articles.dto.ArticleDTO
import com.privovio.forum.core.repositories.articles.dto.Backend2ArticleV2DTO
import com.privovio.forum.core.repositories.articles.getPreloadTagMarkets
import com.privovio.forum.core.repositories.backend2ExceptionParsed
import com.privovio.forum.core.repositories.commodities.CommodityRepository
import com.privovio.forum.core.repositories.paginations.ForumOceanFailurePagination
import com.privovio.forum.core.repositories.paginations.JoinRequestsPagination
import com.privovio.forum.core.repositories.paginations.SearchPRPagination
import com.privovio.forum.core.repositories.paginations.SpaceMembersPagination
import com.privovio.forum.core.repositories.spaces.dto.AdminDTO
import com.privovio.forum.core.repositories.spaces.dto.Backend2AdminDTO
import com.privovio.forum.core.repositories.spaces.dto.Backend2BoardDTO
import com.privovio.forum.core.repositories.spaces.dto.Backend2SingleBoardDTO
import com.privovio.forum.core.repositories.spaces.dto.Backend2SpaceDTO
import com.privovio.forum.core.repositories.spaces.dto.BoardDTO
import com.privovio.forum.core.repositories.spaces.dto.ConstBoardDTO
import com.privovio.forum.core.repositories.spaces.dto.ConstBoardReadInfoDTO
import com.privovio.forum.core.repositories.spaces.dto.ConstSpaceDTO
import com.privovio.forum.core.repositories.spaces.dto.JoinRequestDTO
import com.privovio.forum.core.repositories.spaces.dto.SpaceDTO
import com.privovio.forum.core.repositories.spaces.dto.SpaceUserDTO
import com.privovio.forum.core.repositories.spaces.dto.chat.Backend2ChatRoomDTO
import com.privovio.forum.core.repositories.spaces.dto.chat.ChatRoomDTO
import com.privovio.forum.core.spaces.entities.Board
import com.privovio.forum.core.spaces.entities.ConstRole
import com.privovio.forum.core.spaces.entities.JoinType
import com.privovio.forum.core.spaces.entities.PushType
import com.privovio.forum.core.spaces.entities.Role

/**
 * setting and commodityRepo are read only by getBoardPinArticles, to build article DTOs; every
 * other method uses forumOcean alone.
 */
internal class ForumOceanSpaceRepository(
    private val forumOcean: ForumOceanWeb,
    private val setting: Setting,
    private val commodityRepo: CommodityRepository,
) : SpaceRepository {

    override suspend fun getSpace(spaceId: Long): Result<SpaceDTO> {
        // Any spaceId of zero or less, for example -5, returns a successful placeholder space
        // instead of calling the backend. It has id 0, empty strings, zero members, PUBLIC join
        // type, no limit forums and a MEMBER ConstRole with id 0.
        if(spaceId<=0) return Result.success(
            ConstSpaceDTO(
            spaceId = 0L,
            spaceName = "",
            spaceImage = "",
            memberCount = 0,
            descriptionId = "",
            joinType = JoinType.PUBLIC,
            role = ConstRole(0, "", Role.Type.MEMBER, false, Role.SubscriptionType.NONE),
            limitForums = listOf(),
            isRelatedSpace = false,
            owner = 0L
        )
        )

        // Backend2SpaceDTO is built inside mapCatching, so a mapping exception becomes a failure,
        // which backend2ExceptionParsed then processes like a backend error.
        return forumOcean.getGroupV2(spaceId).mapCatching {
            Backend2SpaceDTO(it)
        }.backend2ExceptionParsed()
    }

    override suspend fun getSpacesByMember(id: Long, roleTypes: List<Role.Type>): Result<List<SpaceDTO>> {
        // Each space is wrapped as Backend2SpaceDTO and the list is sorted by updatedTime, most
        // recently updated first. An empty role list is still converted and sent.
        return forumOcean.getGroupByRoles(id, roleTypes.toBackend2Role())
            .mapCatching { list ->
                list.map { Backend2SpaceDTO(it) } .sortedByDescending { it.updatedTime() }
            }.backend2ExceptionParsed()
    }

    override suspend fun createBoard(
        spaceId: Long,
        isChatRoom: Boolean,
        boardName: String,
        roles: List<Role>
    ): Result<Long> {
        // Every role passed in is sent with isAuthority set to true, so each listed role is
        // granted the board when it is created. An empty roles list sends no role entries.
        val roleAuth = roles.map {
            RolesAuth(
                isAuthority = true,
                roleId = it.id()
            )
        }
        val manipulation = BoardManipulation(
            boardName = boardName,
            rolesAuth = roleAuth
        )
        // The Long from createGroupBoard is returned unchanged; isChatRoom goes straight to the
        // backend and picks between a board and a chat room.
        return forumOcean.createGroupBoard(
            groupId = spaceId,
            isChatRoom = isChatRoom,
            board = manipulation
        ).backend2ExceptionParsed()
    }

    override suspend fun createSpace(
        name: String?,
        imageUrl: String?,
        desc: String?,
        joinType: JoinType?
    ): Result<Long> {
        // isNeedApproval is true only for JoinType.PRIVATE; PUBLIC or a null joinType sends false.
        // The nullable name, description and image are passed through as given.
        val manipulation = GroupManipulation(
            desc = desc,
            image = imageUrl,
            isNeedApproval = joinType == JoinType.PRIVATE,
            name = name
        )
        return forumOcean.createGroup(manipulation).backend2ExceptionParsed()
    }

    override suspend fun deleteBoard(spaceId: Long, boardId: Long): Result<Unit> {
        // The backend call takes the board id alone.
        return forumOcean.deleteGroupBoard(
            boardId = boardId
        ).backend2ExceptionParsed()
    }

    override suspend fun getJoinRequests(spaceId: Long): Pagination<JoinRequestDTO> {
        // The raw join-request pagination is wrapped in ForumOceanFailurePagination before it is
        // returned. getSpaceUsers and searchJoinRequestMembers follow the same two steps.
        var pagination: Pagination<JoinRequestDTO> = JoinRequestsPagination(
            forumOcean = forumOcean,
            spaceId = spaceId
        )
        pagination = ForumOceanFailurePagination(pagination)

        return pagination
    }

    override suspend fun assignRole(spaceId: Long, memberId: Long, roleIds: List<Int>): Result<Unit> {
        return forumOcean.updateGroupMemberRoles(spaceId, memberId, roleIds).backend2ExceptionParsed()
    }

    override suspend fun getSpaceUsers(
        spaceId: Long,
        roles: List<Role.Type>
    ): Pagination<SpaceUserDTO> {
        // The role filter goes to SpaceMembersPagination unconverted, unlike getSpacesByMember,
        // which converts roles before its call.
        var pagination: Pagination<SpaceUserDTO> = SpaceMembersPagination(
            forumOcean = forumOcean,
            spaceId = spaceId,
            roles = roles
        )
        pagination = ForumOceanFailurePagination(pagination)
        return pagination
    }

    override suspend fun joinRequestApproval(spaceId: Long, memberId: Long, approval: Boolean): Result<Unit> {
        // A single Approval for the one member is sent. approval true accepts the request and
        // false rejects it, the same as the fixed forms at joinRequestApproval(spaceId, memberId)
        // and joinRequestDenied.
        return forumOcean.approvalGroupRequest(spaceId, listOf(Approval(approval, memberId))).backend2ExceptionParsed()
    }

    override suspend fun kick(spaceId: Long, memberId: Long): Result<Unit> {
        return forumOcean.kickGroupMember(spaceId, memberId).backend2ExceptionParsed()
    }

    override suspend fun leaveSpace(spaceId: Long): Result<Unit> {
        return forumOcean.leaveGroup(spaceId).backend2ExceptionParsed()
    }

    override suspend fun requestJoin(spaceId: Long, reason: String): Result<Unit> {
        return forumOcean.joinGroup(spaceId, JoinGroupRequest(reason)).backend2ExceptionParsed()
    }

    override suspend fun searchSpaceUser(spaceId: Long, keyword: String): Pagination<SpaceUserDTO> {
        // Keyword search over members is wrapped in ForumOceanFailurePagination like the other
        // paginations.
        return ForumOceanFailurePagination(
            SearchSpaceUserPagination(
                forumOcean = forumOcean,
                spaceId = spaceId,
                keyword = keyword
            )
        )
    }

    override suspend fun dismissSpace(spaceId: Long): Result<Unit> {
        return forumOcean.dismissGroup(spaceId).backend2ExceptionParsed()
    }

    override suspend fun updateSpace(
        spaceId: Long,
        name: String?,
        desc: String?,
        imageUrl: String?,
        joinType: JoinType?
    ): Result<Unit> {
        // Same mapping as createSpace. Here too a null joinType sends isNeedApproval false, while
        // the other fields are sent as given, null included.
        return forumOcean.updateGroup(
            groupId = spaceId,
            group = GroupManipulation(
                name = name,
                desc = desc,
                image = imageUrl,
                isNeedApproval = joinType == JoinType.PRIVATE,
            )
        ).backend2ExceptionParsed()
    }

    override suspend fun updateBoard(
        boardId: Long,
        name: String?,
        availableRoles: List<Role>,
        canReadRoles: List<Role>?
    ): Result<Unit> {
        return forumOcean.updateGroupBoard(
            boardId = boardId,
            board = BoardManipulation(
                boardName = name,
                rolesAuth = availableRoles.map {
                    // With canReadRoles null, every available role gets isAuthority true.
                    // Otherwise a role gets true only if its id appears in canReadRoles: available
                    // roles 1, 2, 3 with canReadRoles [2] send false, true, false. A role that
                    // appears only in canReadRoles is never sent.
                    RolesAuth(
                        isAuthority = canReadRoles?.any { roles ->
                            roles.id() == it.id()
                        } ?: true,
                        roleId = it.id()
                    )
                }
            )
        ).backend2ExceptionParsed()
    }

    override suspend fun getSpaceMemberRoleIds(spaceId: Long, memberId: Long): Result<List<Int>> {
        // A null roles field from the backend becomes an empty list, so a member with no roles
        // still yields a success.
        return forumOcean.getGroupMemberRoles(spaceId, memberId).mapCatching {
            it.roles ?: emptyList()
        }.backend2ExceptionParsed()
    }

    override suspend fun searchJoinRequestMembers(
        spaceId: Long,
        keyword: String
    ): Pagination<JoinRequestDTO> {
        var pagination: Pagination<JoinRequestDTO> = SearchPRPagination(
            spaceId = spaceId,
            forumOcean = forumOcean,
            keyword = keyword
        )
        pagination = ForumOceanFailurePagination(pagination)

        return pagination
    }

    override suspend fun getBoards(spaceId: Long): Result<List<BoardDTO>> {
        // A spaceId of zero or less returns an empty board list without a backend call, matching
        // the guard in getSpace.
        if(spaceId<=0) return Result.success(listOf())

        return forumOcean.getGroupBoards(spaceId)
            .mapCatching { boards ->
                boards.map {
                    // Each board DTO is given the requesting spaceId, since the board response is
                    // wrapped together with it.
                    Backend2BoardDTO(spaceId, it)
                }
            }.backend2ExceptionParsed()
    }

    override suspend fun joinRequestApproval(spaceId: Long, memberId: Long): Result<Unit> {
        // Fixed-approve form of joinRequestApproval; it sends isApproval true for the one member.
        return forumOcean.approvalGroupRequest(
            spaceId, listOf(Approval(
                isApproval = true,
                memberId = memberId
            ))).backend2ExceptionParsed()
    }

    override suspend fun joinRequestDenied(spaceId: Long, memberId: Long): Result<Unit> {
        // Rejects a single member's request by sending isApproval false.
        return forumOcean.approvalGroupRequest(
            spaceId, listOf(Approval(
                isApproval = false,
                memberId = memberId
            ))).backend2ExceptionParsed()
    }

    override suspend fun hasPendingRequest(spaceId: Long): Result<Boolean> {
        return forumOcean.hasNewGroupPending(spaceId).backend2ExceptionParsed()
    }

    override suspend fun getSpaceManagers(spaceId: Long): Result<AdminDTO> {
        return forumOcean.getGroupAdmins(groupId = spaceId).mapCatching {
            Backend2AdminDTO(it)
        }.backend2ExceptionParsed()
    }

    override suspend fun getBoard(boardId: Long): Result<BoardDTO> {
        // A boardId of zero or less returns a placeholder DEFAULT board with id 0, no roles, not
        // new, not deleted and zeroed read info, and makes no backend call.
        if(boardId<=0) return Result.success(ConstBoardDTO(
            id = 0L,
            sort = 0L,
            name = "",
            isNew = false,
            roles = listOf(),
            type = Board.Type.DEFAULT,
            isDelete = false,
            readInfo = ConstBoardReadInfoDTO(0, 0L)
        ))

        return forumOcean.getGroupBoard(boardId).mapCatching {
            // The requested boardId is passed into the DTO together with the response.
            Backend2SingleBoardDTO(
                boardId = boardId,
                boardRes = it
            )
        }.backend2ExceptionParsed()
    }

    override suspend fun getAllCanReadBoardId(excludeChatroom: Boolean): Result<List<Long>> {
        // A null ids field becomes an empty list. excludeChatroom is forwarded so the backend
        // decides whether chat-room boards are included.
        return forumOcean.getAvailableBoardIds(excludeChatroom).mapCatching { idsRes ->
            idsRes.ids ?: listOf()
        }.backend2ExceptionParsed()
    }

    override suspend fun setSpaceBoardPushSetting(boardId: Long, pushType: PushType): Result<Unit> {
        // The module PushType is converted before sending; getSpaceBoardPushSetting applies the
        // reverse conversion with toModulePushType.
        val type = pushType.toBackend2Type()
        return forumOcean.setGroupBoardPushSetting(boardId, type)
            .backend2ExceptionParsed()
    }

    override suspend fun getSpaceBoardPushSetting(boardId: Long): Result<PushType> {
        return forumOcean.getGroupBoardPushSetting(boardId).mapCatching {
            it.toModulePushType()
        }.backend2ExceptionParsed()
    }

    override suspend fun getAllChatRoom(): Result<List<ChatRoomDTO>> {
        // Each chat room in the response becomes a Backend2ChatRoomDTO, keeping the backend order.
        return forumOcean.getAllChatRoom()
            .mapCatching { response ->
                response.map {
                    Backend2ChatRoomDTO(it)
                }
            }.backend2ExceptionParsed()
    }

    override suspend fun getUncheckChatRoomCount(): Result<Int> {
        return forumOcean.getUncheckChatRoomCount().mapCatching {
            // A null uncheckChatroomCount from the backend is reported as 0.
            it.uncheckChatroomCount ?: 0
        }.backend2ExceptionParsed()
    }

    override suspend fun resetUncheckChatRoomCount(): Result<Unit> {
        return forumOcean.resetUncheckChatRoomCount()
            .backend2ExceptionParsed()
    }

    override suspend fun getBoardPinArticles(boardId: Long): Result<List<ArticleDTO>> {
        return forumOcean.getSpaceBoardPinArticles(boardId).mapCatching {
            // Each pinned article is turned into a Backend2ArticleV2DTO carrying its preloaded
            // commodity tag markets.
            val articles = it.articles
            articles.map { article ->
                val preloadTagMarkets = if (article.articleContent?.commodityTags != null) {
                    article.articleContent?.commodityTags!!.getPreloadTagMarkets(commodityRepo) ?: mapOf()
                } else {
                    mapOf()
                }
                // setting is passed along so the article DTO can be built with it.
                Backend2ArticleV2DTO(setting, article, preloadTagMarkets)
            }

        }.backend2ExceptionParsed()
    }

    override suspend fun pinSpaceBoardArticle(articleId: String): Result<Unit> {
        // Pinning and unpinning identify the article only by its string id; no board or space id
        // is sent.
        return forumOcean.pinSpaceBoardArticle(articleId).backend2ExceptionParsed()
    }

    override suspend fun unpinSpaceBoardArticle(articleId: String): Result<Unit> {
        return forumOcean.unpinSpaceBoardArticle(articleId).backend2ExceptionParsed()
    }
}
