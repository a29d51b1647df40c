/*
 * Serves member profiles (nickname and avatar) from a local database cache and fetches only
 * members missing from it from the remote GraphQL profile service. getMemberInfo reads unexpired
 * rows, works out which requested ids are absent, fetches those, and stores them through
 * insertToDataBase with an expiry 30 minutes ahead. It then re-reads the database, so returned
 * rows come from storage. Any thrown error becomes a failed Result.
 */
package com.privovio.community.model.profile

import androidx.annotation.VisibleForTesting
import com.privovio.backend2.profile.service.ProfileWeb
import com.privovio.backend2.profile.service.api.getusergraphqlinfo.UserGraphQLInfo
import com.privovio.community.source.local.db.CommunityDatabase
import com.privovio.community.source.local.memberinfo.MemberInfoEntity
import com.privovio.core.DefaultDispatcherProvider
import com.privovio.core.DispatcherProvider
import com.google.gson.reflect.TypeToken
import java.util.Calendar
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext

class ProfileRepositoryImpl(
    private val profileWeb: ProfileWeb,
    private val communityDatabase: CommunityDatabase,
    private val dispatcherProvider: DispatcherProvider = DefaultDispatcherProvider
) : ProfileRepository {

    override suspend fun getMemberInfo(memberIds: List<Long>): Result<List<MemberInfoEntity>> =
        withContext(dispatcherProvider.compute()) {
            runCatching {
                // The same timestamp filters both queries, so rows inserted just now, which expire
                // at now plus 30 minutes, pass the second query.
                val now = Calendar.getInstance().timeInMillis
                // Duplicate ids are dropped, e.g. [5, 5, 7] becomes [5, 7].
                val memberIdSet = memberIds.distinct()
                //get unexpired data from database
                communityDatabase.memberInfoDao().queryAll(memberIdSet, now).let { queriedMemberInfo ->
                    //check for members missing from the database
                    val queriedMemberIdSet: List<Long> = queriedMemberInfo.map { it.memberId }
                    if (!queriedMemberIdSet.containsAll(memberIdSet)) {
                        // For example, requesting [5, 7, 9] with only 5 cached and unexpired
                        // fetches [7, 9].
                        val diffMemberIds = memberIdSet.filter { queriedMemberIdSet.contains(it).not() }
                        if (diffMemberIds.isNotEmpty()) {
                            // The TypeToken keeps the generic List<MemberInfoData> type for Gson,
                            // which type erasure would otherwise lose.
                            val type = object : TypeToken<List<MemberInfoData>>() {}.type
                            // getOrThrow rethrows a network failure, which runCatching turns into
                            // a failed Result.
                            val memberInfoData = profileWeb.getUserGraphQLInfo<List<MemberInfoData>>(
                                memberIds = diffMemberIds,
                                userInfos = GRAPHQL_FIELDS,
                                type = type
                            ).getOrThrow()
                            insertToDataBase(memberInfoData)
                            // Members the service did not return stay absent from this result.
                            communityDatabase.memberInfoDao().queryAll(memberIdSet, now)
                        } else emptyList()
                    } else queriedMemberInfo
                }
            }
        }

    @VisibleForTesting
    suspend fun insertToDataBase(memberInfoData: List<MemberInfoData>) {
        // NonCancellable lets the write finish even if the caller is cancelled mid-insert.
        withContext(NonCancellable + dispatcherProvider.compute()) {
            val expiredTime: Long = getMemberExpiredTime()
            // Records with a null memberId are skipped, and a null nickname or avatar is stored as
            // an empty string.
            val memberInfos = memberInfoData.mapNotNull { memberInfoData ->
                memberInfoData.memberId?.let {
                    MemberInfoEntity(
                        memberId = it,
                        nickname = memberInfoData.nickname.orEmpty(),
                        avatarImage = memberInfoData.avatarImage.orEmpty(),
                        expiredTime = expiredTime
                    )
                }
            }
            if (memberInfos.isNotEmpty()) {
                communityDatabase.memberInfoDao().insert(
                    *memberInfos.toTypedArray()
                )
            }
        }
    }

    private fun getMemberExpiredTime(): Long {
        return Calendar.getInstance().apply {
            timeInMillis += DEFAULT_CACHE_DATE_RANGE
        }.timeInMillis
    }

    companion object {
        private val DEFAULT_CACHE_DATE_RANGE = TimeUnit.MINUTES.toMillis(30L)
        @VisibleForTesting
        internal val GRAPHQL_FIELDS = setOf(
            UserGraphQLInfo.ID,
            UserGraphQLInfo.NickName,
            UserGraphQLInfo.Image
        )
    }
}
