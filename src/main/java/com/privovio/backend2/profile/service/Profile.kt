/*
 * Member profile access. ProfileService declares four Retrofit calls, and ProfileWebImpl wraps
 * each one in callForBody or callForUnit on its dispatcher, with the Authorization header built
 * from setting on every call. Fields to ask for are chosen as UserGraphQLInfo constants and sent
 * by their fieldName: either joined into a query string or listed in a UserGraphQLRequest body.
 * Typed answers come back as MemberProfile. getUserGraphQLInfo instead takes the raw JSON and
 * reads it with gson into whatever type the caller passes.
 */
package com.privovio.backend2.profile.service

import com.privovio.backend2.base.ServicePaths
import com.privovio.backend2.base.extension.authorization
import com.privovio.backend2.base.extension.callForBody
import com.privovio.backend2.base.model.setting.Setting
import com.privovio.backend2.base.extension.callForUnit
import com.privovio.backend2.profile.service.api.getmemberprofile.MemberProfile
import com.privovio.backend2.profile.service.api.getusergraphqlinfo.UserGraphQLInfo
import com.privovio.backend2.profile.service.api.mutationmyusergraphqlinfo.MutationData
import com.privovio.backend2.profile.service.api.getusergraphqlinfo.UserGraphQLRequest
import com.google.gson.Gson
import com.google.gson.JsonElement
import java.lang.reflect.Type
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Query

/** The Retrofit service of member profiles. */
interface ProfileService {

    /** Answers a JSON array: one object per member found, keyed by the asked fields' names. */
    @POST(ServicePaths.PROFILE_GRAPHQL)
    suspend fun getUserInfo(
        @Header("Authorization") authorization: String,
        @Body body: UserGraphQLRequest
    ): Response<JsonElement>

    /**
     * fields is one comma-joined string of fieldName values, built by getSelfMemberProfile.
     */
    @GET(ServicePaths.PROFILE_SELF)
    suspend fun getSelfMemberProfile(
        @Header("Authorization") authorization: String,
        @Query("fields") fields: String
    ): Response<MemberProfile>

    /**
     * The answer body is Unit, so only the status matters. The Web side wraps this call with
     * callForUnit.
     */
    @PATCH(ServicePaths.PROFILE_SELF)
    suspend fun mutateMemberProfile(
        @Header("Authorization") authorization: String,
        @Body body: MutationData
    ): Response<Unit>

    /**
     * Takes the same body shape as getUserInfo, but the answer is read as a typed list of
     * MemberProfile.
     */
    @POST(ServicePaths.PROFILE_MEMBERS)
    suspend fun getOtherMemberProfiles(
        @Header("Authorization") authorization: String,
        @Body body: UserGraphQLRequest
    ): Response<List<MemberProfile>>
}

/**
 * Members' public profiles.
 */
interface ProfileWeb {

    /**
     * The [userInfos] fields of [memberIds], read as [type] (e.g. a list of the caller's own row
     * class whose properties are named as [UserGraphQLInfo.fieldName]).
     */
    suspend fun <T> getUserGraphQLInfo(
        memberIds: List<Long>,
        userInfos: Set<UserGraphQLInfo>,
        type: Type
    ): Result<T>

    /** The member's own profile with the [query] fields. */
    suspend fun getSelfMemberProfile(query: Set<UserGraphQLInfo>): Result<MemberProfile>

    /** Other members' profiles with the [query] fields. */
    suspend fun getOtherMemberProfiles(
        memberIds: List<Long>,
        query: Set<UserGraphQLInfo>
    ): Result<List<MemberProfile>>

    /** Changes the member's own profile. */
    suspend fun mutateMemberProfile(mutationData: MutationData): Result<Unit>
}

/** [ProfileWeb] over [ProfileService]; answers are read with [gson]. */
class ProfileWebImpl(
    private val setting: Setting,
    private val service: ProfileService,
    private val gson: Gson,
    private val dispatcher: CoroutineDispatcher = Dispatchers.IO
) : ProfileWeb {

    /**
     * The service answers a raw JsonElement, and mapCatching then reads it with gson into type. A
     * Type is passed because T alone is erased at runtime. If the JSON does not fit type, the
     * exception becomes a failed Result rather than being thrown. An unchecked T that differs from
     * type only fails later, where the value is used.
     */
    override suspend fun <T> getUserGraphQLInfo(
        memberIds: List<Long>,
        userInfos: Set<UserGraphQLInfo>,
        type: Type
    ): Result<T> = callForBody(dispatcher) {
        // Each asked constant becomes its fieldName, in the set's iteration order. For example,
        // setOf(ID, NickName) sends fields ["memberId","nickname"].
        service.getUserInfo(
            setting.authorization(),
            UserGraphQLRequest(memberIds, userInfos.map { it.fieldName })
        )
    }.mapCatching { gson.fromJson<T>(it, type) }

    override suspend fun getSelfMemberProfile(query: Set<UserGraphQLInfo>): Result<MemberProfile> =
        callForBody(dispatcher) {
            // For example, setOf(NickName, Image) is sent as "nickname,avatarImage". An empty set
            // sends an empty string.
            service.getSelfMemberProfile(setting.authorization(), query.joinToString(",") { it.fieldName })
        }

    override suspend fun getOtherMemberProfiles(
        memberIds: List<Long>,
        query: Set<UserGraphQLInfo>
    ): Result<List<MemberProfile>> = callForBody(dispatcher) {
        // memberIds and the mapped field names go into the body. The order of the answered list is
        // whatever the server returns.
        service.getOtherMemberProfiles(
            setting.authorization(),
            UserGraphQLRequest(memberIds, query.map { it.fieldName })
        )
    }

    /**
     * mutationData goes as the PATCH body unchanged, and a success carries no value.
     */
    override suspend fun mutateMemberProfile(mutationData: MutationData): Result<Unit> =
        callForUnit(dispatcher) { service.mutateMemberProfile(setting.authorization(), mutationData) }
}
