/*
 * Implements the group repository on top of the ForumOcean web service. Icons are uploaded through
 * the centralized image service, and the signed-in member id is read from Setting. Single-item
 * operations return Result values passed through backend2ExceptionParsed, while list operations
 * return Pagination objects wrapped in ForumOceanFailurePagination. Creating a group takes two
 * remote calls: createGroup with only the name, then update for every other field.
 */
package com.privovio.forum.core.repositories.groups

import com.privovio.backend2.base.model.setting.Setting
import com.privovio.backend2.centralizedimage.service.CentralizedImageWeb
import com.privovio.backend2.centralizedimage.service.api.upload.GenreAndSubGenre
import com.privovio.backend2.forumocean.service.ForumOceanWeb
import com.privovio.backend2.forumocean.service.api.group.update.UpdateGroupRequestBody
import com.privovio.backend2.forumocean.service.api.variable.request.GroupJoinType
import com.privovio.forum.core.groups.entities.GroupPosition
import com.privovio.forum.core.pagination.Pagination
import com.privovio.forum.core.repositories.backend2ExceptionParsed
import com.privovio.forum.core.repositories.groups.dto.Backend2GroupDTO
import com.privovio.forum.core.repositories.paginations.ForumOceanFailurePagination
import com.privovio.forum.core.repositories.paginations.GetGroupsPagination
import com.privovio.forum.core.repositories.paginations.SearchGroupPagination
import java.io.File

class ForumOceanGroupRepository(
    private val forumOceanWeb: ForumOceanWeb,
    private val centralizedImageWeb: CentralizedImageWeb,
    private val setting: Setting
) : GroupRepository {

    override suspend fun create(
        name: String,
        description: String,
        reviewRequired: Boolean,
        iconFile: File?
    ): Result<Long> {
        // Only the name is sent here; description, review setting and icon reach the server
        // through the update call below.
        val createResult = forumOceanWeb.createGroup(name)
        if (createResult.isFailure) {
            return Result.failure<Long>(createResult.exceptionOrNull()!!).backend2ExceptionParsed()
        }
        return runCatching {
            // A missing groupId becomes -1, and that value is still handed to update.
            val createdGroupId = createResult.getOrThrow().groupId ?: -1
            // The created id is returned only when the follow-up update succeeds
            update(
                groupId = createdGroupId,
                name = name,
                description = description,
                reviewRequired = reviewRequired,
                iconFile = iconFile
            ).getOrThrow()
            createdGroupId
        }.backend2ExceptionParsed()
    }

    override suspend fun update(
        groupId: Long,
        name: String?,
        description: String?,
        reviewRequired: Boolean?,
        iconFile: File?
    ): Result<Unit> {
        // A failed upload is turned into null by getOrNull, so the update still goes ahead without
        // an image URL. A null iconFile also leaves imageUrl null.
        val imageUrl = iconFile?.let {
            centralizedImageWeb.upload(GenreAndSubGenre.ProfileClub, it)
                .getOrNull()
                ?.url
        }
        // org is the negation of reviewRequired: true gives org false, false gives org true, and
        // null leaves org and joinType both null, so neither field is set.
        val org = reviewRequired?.let { !it }
        // A group that requires review is joined as Private; one without review is Public.
        val joinType = reviewRequired?.let {
            if (it) {
                GroupJoinType.Private
            } else {
                GroupJoinType.Public
            }
        }
        val requestBody = UpdateGroupRequestBody(
            title = name,
            description = description,
            imageUrl = imageUrl,
            org = org,
            jsonStr = true,
            joinType = joinType

        )
        return forumOceanWeb.updateGroup(
            groupId = groupId,
            body = requestBody
        ).backend2ExceptionParsed()
    }

    override suspend fun getMyGroups(): Pagination<GroupDTO> {
        // A missing or non-numeric memberId in the identity token falls back to -1; for example,
        // "abc" gives -1.
        val memberId = setting.getIdentityToken().memberId?.toLongOrNull() ?: -1
        // Asks for groups where the member holds any of these three positions.
        return getGroups(
            memberId = memberId,
            positions = listOf(GroupPosition.NORMAL, GroupPosition.MANAGEMENT, GroupPosition.PRESIDENT)
        )
    }

    override suspend fun getGroups(
        memberId: Long,
        positions: List<GroupPosition>
    ): Pagination<GroupDTO> {
        // GetGroupsPagination performs the paged requests for this member and these positions, and
        // ForumOceanFailurePagination wraps it, in the same way search does.
        return ForumOceanFailurePagination(
            GetGroupsPagination(
                forumOcean = forumOceanWeb,
                memberId = memberId,
                positions = positions
            )
        )
    }

    override suspend fun search(keyword: String): Pagination<GroupDTO> {
        return ForumOceanFailurePagination(
            SearchGroupPagination(
                forumOceanWeb = forumOceanWeb,
                keyword = keyword
            )
        )
    }

    override suspend fun get(groupId: Long): Result<GroupDTO> {
        val getGroupResult = forumOceanWeb.getGroup(groupId)
        return if (getGroupResult.isSuccess) {
            // Building Backend2GroupDTO inside runCatching turns a conversion exception into a
            // failed Result. Like a failed fetch, it is then passed through
            // backend2ExceptionParsed.
            kotlin.runCatching {
                Backend2GroupDTO(getGroupResult.getOrThrow())
            }
        } else {
            Result.failure(getGroupResult.exceptionOrNull()!!)
        }.backend2ExceptionParsed()
    }

    override suspend fun delete(groupId: Long): Result<Unit> {
        return forumOceanWeb.deleteGroup(groupId).backend2ExceptionParsed()
    }

    override suspend fun transfer(groupId: Long, memberId: Long): Result<Unit> {
        return forumOceanWeb.transferGroup(groupId = groupId, memberId = memberId).backend2ExceptionParsed()
    }

    override suspend fun getColumnistVipGroup(columnistMemberId: Long): Result<GroupDTO> {
        // A failed lookup or a missing groupId gives -1, and get(-1) is still called, so the
        // caller receives get's Result rather than the lookup's own error.
        val groupId =
            forumOceanWeb.getColumnistVipGroup(columnistMemberId = columnistMemberId).getOrNull()?.groupId
                ?: -1
        return get(groupId)
    }
}
