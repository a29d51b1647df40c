/*
 * Retrofit interface for the talk service's chat-room endpoints, with paths taken from
 * ServicePaths. Every call but getStickers sends an encrypted member id: as a query on GETs, a
 * form field on form posts and a part on the image upload. Each returns the whole Response, so
 * HTTP status and body are both at hand; the body is a TalkResponse with the payload in data.
 */
package com.privovio.community.source.remote.service.talk

import com.privovio.backend2.base.ServicePaths
import com.privovio.community.source.remote.service.talk.api.TalkResponse
import com.privovio.community.source.remote.service.talk.api.checkroomauth.CheckRoomAuth
import com.privovio.community.source.remote.service.talk.api.getStickers.GetStickers
import com.privovio.community.source.remote.service.talk.api.getliveviewerquantity.GetLiveViewerQuantity
import com.privovio.community.source.remote.service.talk.api.getroombeginningmessage.GetRoomBeginningMessage
import com.privovio.community.source.remote.service.talk.api.getroomlatestmessages.GetRoomLatestMessages
import com.privovio.community.source.remote.service.talk.api.getroomoldmessages.GetRoomOldMessages
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

/** The Retrofit service of the community's chat rooms (paths in [ServicePaths], region talk). */
interface TalkService {

    /**
     * The Kotlin parameter is nextEncryptedMId, but it goes out as encryptedMemberId, like on the
     * other calls.
     */
    @GET(ServicePaths.TALK_CHECK_ROOM_AUTH)
    suspend fun checkRoomAuth(
        @Path("roomId") roomId: Int,
        @Query("encryptedMemberId") nextEncryptedMId: String
    ): Response<TalkResponse<CheckRoomAuth>>

    @FormUrlEncoded
    @POST(ServicePaths.TALK_JOIN_ROOM)
    suspend fun joinRoom(
        @Path("roomId") roomId: Int,
        @Field("encryptedMemberId") encryptedMemberId: String,
        @Field("canInvite") canInvite: Boolean?
    ): Response<TalkResponse<Any>>

    @GET(ServicePaths.TALK_ROOM_BEGINNING_MESSAGES)
    suspend fun getRoomBeginningMessages(
        @Path("roomId") roomId: Int,
        @Query("encryptedMemberId") encryptedMemberId: String
    ): Response<TalkResponse<GetRoomBeginningMessage>>

    /**
     * Both lists travel as one string each, so the caller must join the ids and statuses before
     * calling.
     */
    @GET(ServicePaths.TALK_ROOMS_LATEST_MESSAGES)
    suspend fun getRoomLatestMessages(
        @Query("roomIds") roomIds: String,
        @Query("encryptedMemberId") encryptedMemberId: String,
        @Query("status") status: String
    ): Response<TalkResponse<GetRoomLatestMessages>>

    @GET(ServicePaths.TALK_ROOM_OLD_MESSAGES)
    suspend fun getRoomOldMessages(
        @Path("roomId") roomId: Int,
        @Query("encryptedMemberId") encryptedMemberId: String,
        @Query("messageId") messageId: Long
    ): Response<TalkResponse<GetRoomOldMessages>>

    /**
     * The only call that sends neither a room nor a member id.
     */
    @GET(ServicePaths.TALK_STICKERS)
    suspend fun getStickers(): Response<TalkResponse<GetStickers>>

    @FormUrlEncoded
    @POST(ServicePaths.TALK_ROOM_MESSAGES)
    suspend fun uploadMessage(
        @Path("roomId") roomId: Int,
        @Field("encryptedMemberId") encryptedMemberId: String,
        @Field("message") message: String
    ): Response<TalkResponse<Any>>

    /**
     * Same form as uploadMessage: the sticker also goes in the message field, and only the path
     * differs.
     */
    @FormUrlEncoded
    @POST(ServicePaths.TALK_ROOM_STICKERS)
    suspend fun uploadSticker(
        @Path("roomId") roomId: Int,
        @Field("encryptedMemberId") encryptedMemberId: String,
        @Field("message") message: String
    ): Response<TalkResponse<Any>>

    /**
     * The room id and member id travel as multipart parts named RoomId and EncryptedMemberId, not
     * in the path; image and thumbnail carry their own part names and file data.
     */
    @Multipart
    @POST(ServicePaths.TALK_IMAGES)
    suspend fun uploadImage(
        @Part("RoomId") roomIdBodyData: RequestBody,
        @Part("EncryptedMemberId") encryptedMIdBodyData: RequestBody,
        @Part image: MultipartBody.Part,
        @Part thumbnail: MultipartBody.Part
    ): Response<TalkResponse<Any>>

    @GET(ServicePaths.TALK_LIVE_VIEWERS)
    suspend fun getLiveViewerQuantity(
        @Query("videoUrl") videoUrl: String,
        @Query("encryptedMemberId") encryptedMemberId: String
    ): Response<TalkResponse<GetLiveViewerQuantity>>
}
