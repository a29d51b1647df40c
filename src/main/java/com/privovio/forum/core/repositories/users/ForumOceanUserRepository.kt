/*
 * Implements the user repository by calling the profile, forum and authorization web services and
 * turning their responses into domain results. Most methods make one web call, convert the raw
 * response inside mapCatching so that an exception thrown while mapping becomes a failure, and
 * pass the Result through backend2ExceptionParsed. Methods that take a set of ids drop ids that
 * are not positive, and they return an empty success without any request when nothing is left.
 * Paged queries return a pager wrapped in ForumOceanFailurePagination instead of fetching at once.
 * The only shared state is the four collaborators passed to the constructor.
 */
package com.privovio.forum.core.repositories.users

import com.privovio.backend2.authorization.service.AuthorizationWeb
import com.privovio.backend2.authorization.service.api.getexpiredtime.Type
import com.privovio.backend2.base.model.setting.Setting
import com.privovio.backend2.forumocean.service.ForumOceanWeb
import com.privovio.backend2.forumocean.service.api.relationship.getrelationshipwithme.RelationShip
import com.privovio.backend2.profile.service.ProfileWeb
import com.privovio.backend2.profile.service.api.mutationmyusergraphqlinfo.MutationData
import com.privovio.forum.core.pagination.Pagination
import com.privovio.forum.core.repositories.backend2ExceptionParsed
import com.privovio.forum.core.repositories.paginations.BlockingUserPagination
import com.privovio.forum.core.repositories.paginations.FollowerUserIdPagination
import com.privovio.forum.core.repositories.paginations.FollowingUserIdPagination
import com.privovio.forum.core.repositories.paginations.ForumOceanFailurePagination
import com.privovio.forum.core.repositories.paginations.SearchedUserPagination
import com.privovio.forum.core.repositories.users.dto.Backend2MyProfileDTO
import com.privovio.forum.core.repositories.users.dto.Backend2UserDTO
import com.privovio.forum.core.repositories.users.dto.BackendUserCounters
import com.privovio.forum.core.repositories.users.dto.MyProfileDTO
import com.privovio.forum.core.repositories.users.dto.SearchedUserDTO
import com.privovio.forum.core.repositories.users.dto.UserDTO
import com.privovio.forum.core.repositories.users.dto.WrappedMyProfileDTO
import com.privovio.forum.core.users.entities.ForumOceanRole
import com.privovio.forum.core.users.entities.Relation
import com.privovio.forum.core.users.entities.UserCounters

/**
 * Largest number of member ids sent in one getOtherMemberProfiles request by getUsers; for
 * example, 60 ids give requests of 25, 25 and 10.
 */
private const val bulkUserProfileSize = 25

/**
 * Implementation of users API based on [ForumOceanWeb].
 */
class ForumOceanUserRepository(
    private val setting: Setting,
    private val profileWeb: ProfileWeb,
    private val forumOceanWeb: ForumOceanWeb,
    private val authorizationWeb: AuthorizationWeb
) : UserRepository {
    /**
     * Loads the whole following list in one request by starting at offset 0 with Int.MAX_VALUE as
     * the fetch size; getFollowingIdPagination is the paged form of the same data.
     */
    override suspend fun getFollowingIds(id: Long): Result<List<Long>> {
        return forumOceanWeb.getFollowingList(
            memberId = id,
            offset = 0,
            fetch = Int.MAX_VALUE
        ).backend2ExceptionParsed()
    }

    /**
     * Loads the signed-in member's profile with myProfileQuery; a failed request or a failed wrap
     * both come back as one parsed failure.
     */
    override suspend fun getMyProfile(): Result<MyProfileDTO> {
        // request data from the server.
        val result = profileWeb.getSelfMemberProfile(
            query = myProfileQuery()
        ).mapCatching {
            // wrap the backend2 object by the domain object.
            WrappedMyProfileDTO(Backend2MyProfileDTO(it))
        }

        return result.backend2ExceptionParsed()
    }

    override suspend fun isBanned(): Result<Boolean> {
        // request data from the server.
        val result = forumOceanWeb.getBanState().mapCatching {
            // A missing ban flag is read as not banned.
            it.isBan ?: false
        }

        return result.backend2ExceptionParsed()
    }

    override suspend fun getUsers(ids: Set<Long>): Result<List<UserDTO>> {
        // The input is a set, so ids are unique; filtering keeps the set's iteration order, which
        // fixes the chunk order below.
        val usefulIdList = ids.filter { it > 0L }
        if (usefulIdList.isEmpty()) {
            return Result.success(emptyList())
        }

        // Each id's position divided by bulkUserProfileSize gives its chunk number, so positions 0
        // to 24 form chunk 0 and position 26 falls in chunk 1; groupBy keeps keys in first-seen
        // order, so chunks stay in input order.
        val chunks = usefulIdList.withIndex().groupBy { indexed ->
            indexed.index / bulkUserProfileSize  // return group index.
        }.map { map ->
            map.value.map {
                it.value
            }
        }

        val total = mutableListOf<UserDTO>()

        // Chunks are requested one after another, and each successful chunk appends its users to
        // total in the order the server returned them.
        chunks.forEach { chunk ->
            val result = profileWeb.getOtherMemberProfiles(
                memberIds = chunk,
                query = userProfileQuery()
            ).mapCatching { profiles ->
                profiles.map {
                    Backend2UserDTO(it)
                }.also {
                    total.addAll(it)
                }
            }

            // The first failed chunk ends the loop and returns its parsed failure; users already
            // collected are discarded and later chunks are never requested.
            if (result.isFailure) {
                return result.backend2ExceptionParsed()
            }
        }

        return Result.success(total)
    }

    /**
     * Builds a pager only; no request is made until the pager is used.
     */
    override suspend fun getFollowingIdPagination(id: Long): Pagination<Long> {
        return ForumOceanFailurePagination(
            FollowingUserIdPagination(
                forumOceanWeb = forumOceanWeb,
                memberId = id
            )
        )
    }

    override suspend fun getFollowerIds(id: Long): Pagination<Long> {
        return ForumOceanFailurePagination(
            FollowerUserIdPagination(
                forumOceanWeb = forumOceanWeb,
                memberId = id
            )
        )
    }

    override suspend fun follow(id: Long): Result<Unit> {
        return forumOceanWeb.follow(id).backend2ExceptionParsed()
    }

    override suspend fun unfollow(id: Long): Result<Unit> {
        return forumOceanWeb.unfollow(id).backend2ExceptionParsed()
    }

    override suspend fun block(id: Long): Result<Unit> {
        return forumOceanWeb.block(id).backend2ExceptionParsed()
    }

    override suspend fun unblock(id: Long): Result<Unit> {
        return forumOceanWeb.unblock(id).backend2ExceptionParsed()
    }

    /**
     * Like getFollowingIds, asks for the whole blocking list in one request, starting at offset 0
     * with an Int.MAX_VALUE fetch size.
     */
    override suspend fun getBlockingIds(): Result<List<Long>> {
        return forumOceanWeb.getBlockingList(
            offset = 0,
            fetch = Int.MAX_VALUE
        ).backend2ExceptionParsed()
    }

    override suspend fun getBlockingIdPagination(): Pagination<Long> {
        return ForumOceanFailurePagination(
            BlockingUserPagination(
                forumOceanWeb = forumOceanWeb
            )
        )
    }

    /**
     * Loads, in one unpaged request, the members who block the current user.
     */
    override suspend fun getBlockingMeIds(): Result<List<Long>> {
        return forumOceanWeb.getBlockers(
            offset = 0,
            fetch = Int.MAX_VALUE
        ).backend2ExceptionParsed()
    }

    /**
     * One request covers every id that passes the filter. Entries without a memberId or
     * relationshipType are skipped, so a requested id can be missing from the map, and if the
     * response repeats a memberId, toMap keeps the last one.
     */
    override suspend fun getRelationToMe(id: Set<Long>): Result<Map<Long, Relation>> {
        val usefulMemberIds = id.filter { it > 0 }
        if (usefulMemberIds.isEmpty()) {
            return Result.success(emptyMap())
        }

        val result = forumOceanWeb.getRelationshipWithMe(
            memberIdList = usefulMemberIds.toList()
        ).mapCatching { list ->
            list.mapNotNull { data ->
                val memberId = data.memberId ?: return@mapNotNull null
                val relationshipType = data.relationshipType ?: return@mapNotNull null

                memberId to toRelationType(relationshipType)
            }.toMap()
        }

        return result.backend2ExceptionParsed()
    }

    override suspend fun getChannelIds(ids: Set<Long>): Result<Map<Long, Long>> {
        val usefulUserIds = ids.filter { it > 0 }
        if (usefulUserIds.isEmpty()) {
            return Result.success(emptyMap())
        }

        // Response entries missing either id are skipped, and the map is keyed by member id.
        val result = forumOceanWeb.getChannelIds(usefulUserIds.toList())
            .mapCatching { list ->
                list.mapNotNull { data ->
                    val memberId = data.memberId ?: return@mapNotNull null
                    val channelId = data.channelId ?: return@mapNotNull null

                    memberId to channelId
                }
                    .toMap()
            }

        return result.backend2ExceptionParsed()
    }

    override suspend fun getMemberIds(channelIds: Set<Long>): Result<Map<Long, Long>> {
        val usefulChannelIds = channelIds.filter { it > 0 }
        if (usefulChannelIds.isEmpty()) {
            return Result.success(emptyMap())
        }

        // The reverse of getChannelIds, keyed by channel id; entries missing either id are
        // dropped.
        val result = forumOceanWeb.getMemberIds(usefulChannelIds.toList())
            .mapCatching { list ->
                list.mapNotNull { data ->
                    val channelId = data.channelId ?: return@mapNotNull null
                    val memberId = data.memberId ?: return@mapNotNull null
                    channelId to memberId
                }
                    .toMap()
            }

        return result.backend2ExceptionParsed()
    }

    override suspend fun getUserCounters(ids: Set<Long>): Result<List<UserCounters>> {
        val usefulMemberIds = ids.filter { it > 0 }
        if (usefulMemberIds.isEmpty()) {
            return Result.success(emptyList())
        }

        // Gives one counters object per returned entry, in the order the server returned them, not
        // the order of the input ids.
        val result = forumOceanWeb.getMemberStatistics(usefulMemberIds.toList())
            .mapCatching { list ->
                list.map {
                    BackendUserCounters(it)
                }
            }

        return result.backend2ExceptionParsed()
    }

    override suspend fun updateMyProfile(
        nickName: String?,
        headImageUrl: String?,
        bio: String?
    ): Result<Unit> {
        // All three fields go to the builder exactly as given, nulls included.
        val mutationData = MutationData.Builder(
            nickName = nickName,
            bio = bio,
            headImageUrl = headImageUrl
        ).build()

        return profileWeb.mutateMemberProfile(mutationData)
            .backend2ExceptionParsed()
    }

    override suspend fun getPCoin(): Result<Int> {
        return profileWeb.getSelfMemberProfile(
            pCoinQuery()
        ).mapCatching {
            // A missing pCoin value gives 0 coins.
            it.pCoin?.toInt() ?: 0
        }.backend2ExceptionParsed()
    }

    /**
     * Succeeds at once without any request.
     */
    override suspend fun purchased(): Result<Unit> {
        return Result.success(Unit)
    }

    private fun toRelationType(value: Int): Relation {
        // A null from fromValue is treated as no relation.
        return when (RelationShip.fromValue(value)) {
            RelationShip.None -> Relation.NONE
            RelationShip.Following -> Relation.FOLLOWING
            RelationShip.Follower -> Relation.FOLLOWER
            RelationShip.FollowEachOther -> Relation.MUTUAL_FOLLOWING
            RelationShip.Blocking -> Relation.BLOCKING
            RelationShip.Blocker -> Relation.BLOCKER
            RelationShip.BlockEachOther -> Relation.MUTUAL_BLOCKING
            null -> Relation.NONE
        }
    }

    /**
     * Parsing happens before the set conversion, and the conversion drops duplicate member ids.
     */
    override suspend fun getKols(): Result<Set<Long>> {
        return forumOceanWeb.getMembersByRole(
            roleId = 1
        ).backend2ExceptionParsed().mapCatching { list ->
            list.toSet()
        }
    }

    override suspend fun isPurchased(): Result<Boolean> {
        // Checks the MOBILE_PAID authorization within the scope of this app's id, and a missing
        // flag is read as not purchased.
        return authorizationWeb.hasAuth(
            type = Type.MOBILE_PAID,
            scope = setting.appId
        ).mapCatching {
            it.hasAuthorization ?: false
        }.backend2ExceptionParsed()
    }

    override suspend fun searchUsers(keyword: String): Pagination<SearchedUserDTO> {
        return ForumOceanFailurePagination(
            SearchedUserPagination(
                forumOceanWeb = forumOceanWeb,
                keyword = keyword
            )
        )
    }

    /**
     * Succeeds at once without any request; memberId is not used.
     */
    override suspend fun subscribed(memberId: Long): Result<Unit> {
        return Result.success(Unit)
    }

    override suspend fun getColumnistIds(): Result<List<Long>> {
        return forumOceanWeb.getColumnistAll().backend2ExceptionParsed()
    }

    override suspend fun getRole(): Result<Set<ForumOceanRole>> {
        // Each role name is converted with valueOf, and a null name becomes an empty string. A
        // name that matches no ForumOceanRole constant throws inside mapCatching, so the whole
        // call fails instead of skipping that role.
        return forumOceanWeb.getRole().mapCatching { roles ->
            roles.map { role ->
                ForumOceanRole.valueOf(role.name.orEmpty())
            }.toSet()
        }.backend2ExceptionParsed()
    }

    /**
     * Same conversion as getRole, but for the given member; one name that does not match makes the
     * whole result a failure.
     */
    override suspend fun getOtherRole(memberId: Long): Result<Set<ForumOceanRole>> {
        return forumOceanWeb.getRole(memberId).mapCatching { roles ->
            roles.map { role ->
                ForumOceanRole.valueOf(role.name.orEmpty())
            }.toSet()
        }.backend2ExceptionParsed()
    }
}
