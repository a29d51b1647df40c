/*
 * Declares the chat-room calls the community makes: checking and joining a room, reading its
 * first, latest and older messages, sending text, stickers and images, and counting live viewers.
 * Each suspending call gives a Kotlin Result holding the decoded data, Unit for sends, or a
 * failure.
 */
package com.privovio.community.source.remote.service.talk

import com.privovio.community.source.remote.service.talk.api.Message
import com.privovio.community.source.remote.service.talk.api.checkroomauth.CheckRoomAuth
import com.privovio.community.source.remote.service.talk.api.getStickers.GetStickers
import com.privovio.community.source.remote.service.talk.api.getliveviewerquantity.GetLiveViewerQuantity
import com.privovio.community.source.remote.service.talk.api.getroombeginningmessage.GetRoomBeginningMessage
import com.privovio.community.source.remote.service.talk.api.getroomlatestmessages.GetRoomLatestMessages
import java.io.File

/** The community's chat rooms (talk service) as the member. */
interface TalkDataSource {
    suspend fun checkRoomAuth(roomId: Int): Result<CheckRoomAuth>
    suspend fun joinRoom(roomId: Int, canInvite: Boolean?): Result<Unit>
    suspend fun getRoomBeginningMessages(roomId: Int): Result<GetRoomBeginningMessage>
    /**
     * Takes lists where TalkService takes roomIds and status as single strings.
     */
    suspend fun getRoomLatestMessages(roomIds: List<Int>, status: List<Int>): Result<GetRoomLatestMessages>
    suspend fun getRoomOldMessages(roomId: Int, messageId: Long): Result<List<Message>>
    suspend fun getStickers(): Result<GetStickers>
    suspend fun uploadMessage(roomId: Int, message: String): Result<Unit>
    suspend fun uploadSticker(roomId: Int, url: String): Result<Unit>
    /**
     * The image and its thumbnail go up as two separate files.
     */
    suspend fun uploadImage(roomId: Int, image: File, thumbnail: File): Result<Unit>
    suspend fun getLiveViewerQuantity(videoUrl: String): Result<GetLiveViewerQuantity>
}
