/*
 * Wraps each remote talk endpoint in a suspend function that returns a Result, running the network
 * call on the injected dispatcher. Every method follows the same path: call talkService (most
 * calls pass the member guid read from setting at call time), throw HttpException for a non-2xx
 * reply, EmptyBodyException for a missing body, and TalkException when responseCode is not the
 * success value. Otherwise the body is mapped with toRealResponse or dropped for Unit results.
 * runCatching turns each of these exceptions into Result.failure. getRoomLatestMessages alone
 * treats code 0 as success; the rest require 1.
 */
package com.privovio.community.source.remote.service.talk

import com.privovio.backend2.base.model.exception.EmptyBodyException
import com.privovio.backend2.base.model.setting.Setting
import com.privovio.community.source.remote.service.talk.api.Message
import com.privovio.community.source.remote.service.talk.api.checkroomauth.CheckRoomAuth
import com.privovio.community.source.remote.service.talk.api.getStickers.GetStickers
import com.privovio.community.source.remote.service.talk.api.getliveviewerquantity.GetLiveViewerQuantity
import com.privovio.community.source.remote.service.talk.api.getroombeginningmessage.GetRoomBeginningMessage
import com.privovio.community.source.remote.service.talk.api.getroomlatestmessages.GetRoomLatestMessages
import com.privovio.community.source.remote.service.talk.exception.TalkException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import retrofit2.HttpException
import java.io.File

/**
 * Holds no mutable state of its own; setting is read again on each call, so a changed identity
 * token applies to the next request without rebuilding this object.
 */
internal class RemoteTalkDataSource(
    private val setting: Setting,
    private val talkService: TalkService,
    private val dispatcher: CoroutineDispatcher = Dispatchers.IO,
) : TalkDataSource {

    companion object {
        /**
         * Multipart field name for the full-size image part in uploadImage.
         */
        private const val RAW_IMAGE_PARAM = "Image"
        /**
         * Sent verbatim as the multipart field name for the thumbnail part, so editing the string
         * changes the field the server receives.
         */
        private const val THUMBNAIL_PARAM = "Thumbail"
        /**
         * Built lazily on first access, which happens only when uploadImage builds its file
         * bodies.
         */
        private val FORM_DATA_FORM_MEDIA_TYPE: MediaType by lazy {
            "multipart/form-data".toMediaTypeOrNull()!!
        }
    }

    override suspend fun checkRoomAuth(roomId: Int): Result<CheckRoomAuth> =
        withContext(dispatcher) {
            // Any exception thrown inside, including the three raised below, becomes
            // Result.failure instead of propagating.
            kotlin.runCatching {
                // The member guid goes out under the parameter name nextEncryptedMId here, unlike
                // the encryptedMemberId used by the other calls.
                val response = talkService.checkRoomAuth(
                    roomId = roomId,
                    nextEncryptedMId = setting.identityToken.memberGuid
                )

                if (response.isSuccessful) {
                    // A 2xx reply with no parsed body is still a failure.
                    val sourceResponse = response.body() ?: throw EmptyBodyException()
                    // A null responseCode also differs from 1, so it fails too; for example, a
                    // null code with a null message gives TalkException(code = -1, msg = "").
                    if (sourceResponse.responseCode != 1) {
                        throw TalkException(
                            code = sourceResponse.responseCode ?: -1,
                            msg = sourceResponse.responseMsg.orEmpty()
                        )
                    }

                    // Only after both checks pass is the wire model converted to the domain type
                    // returned in Result.success.
                    return@runCatching sourceResponse.toRealResponse()
                } else {
                    // The HttpException keeps the Response, so callers can read the status code
                    // from the failure.
                    throw HttpException(response)
                }
            }
        }

    /**
     * canInvite is forwarded unchanged, including null.
     */
    override suspend fun joinRoom(roomId: Int, canInvite: Boolean?): Result<Unit> =
        withContext(dispatcher) {
            runCatching {
                val response = talkService.joinRoom(
                    roomId = roomId,
                    encryptedMemberId = setting.identityToken.memberGuid,
                    canInvite = canInvite,
                )

                if (response.isSuccessful) {
                    // Even though the result is Unit, a missing body is still treated as failure
                    // rather than success.
                    val sourceResponse = response.body() ?: throw EmptyBodyException()
                    if (sourceResponse.responseCode != 1) {
                        throw TalkException(
                            code = sourceResponse.responseCode ?: -1,
                            msg = sourceResponse.responseMsg.orEmpty()
                        )
                    }
                } else {
                    throw HttpException(response)
                }
            }
        }

    override suspend fun getRoomBeginningMessages(roomId: Int): Result<GetRoomBeginningMessage> =
        withContext(dispatcher) {
            runCatching {
                // Sends the room and member guid; the mapped body becomes the success value.
                val response = talkService.getRoomBeginningMessages(
                    roomId = roomId,
                    encryptedMemberId = setting.identityToken.memberGuid,
                )

                if (response.isSuccessful) {
                    val sourceResponse = response.body() ?: throw EmptyBodyException()
                    if (sourceResponse.responseCode != 1) {
                        throw TalkException(
                            code = sourceResponse.responseCode ?: -1,
                            msg = sourceResponse.responseMsg.orEmpty()
                        )
                    }

                    return@runCatching sourceResponse.toRealResponse()
                } else {
                    throw HttpException(response)
                }
            }
        }

    override suspend fun getRoomLatestMessages(
        roomIds: List<Int>,
        status: List<Int>
    ): Result<GetRoomLatestMessages> = withContext(dispatcher) {
        runCatching {
            // Lists are sent as comma-joined strings; for example, [3, 7, 12] becomes "3,7,12",
            // and an empty list becomes "".
            val formatRoomIdsString = roomIds.joinToString(separator = ",", transform = { it.toString() })
            val formatStatusString = status.joinToString(separator = ",", transform = { it.toString() })
            val response = talkService.getRoomLatestMessages(
                roomIds = formatRoomIdsString,
                encryptedMemberId = setting.identityToken.memberGuid,
                status = formatStatusString
            )

            if (response.isSuccessful) {
                val sourceResponse = response.body() ?: throw EmptyBodyException()
                // This endpoint reports success with code 0
                if (sourceResponse.responseCode != 0) {
                    // Because success is 0 here, a reply carrying code 1 fails with
                    // TalkException(code = 1, ...).
                    throw TalkException(
                        code = sourceResponse.responseCode ?: -1,
                        msg = sourceResponse.responseMsg.orEmpty()
                    )
                }

                return@runCatching sourceResponse.toRealResponse()
            } else {
                throw HttpException(response)
            }
        }
    }

    override suspend fun getRoomOldMessages(
        roomId: Int,
        messageId: Long
    ): Result<List<Message>> = withContext(dispatcher) {
        runCatching {
            // messageId is passed along with the room so the service can select messages relative
            // to it.
            val response = talkService.getRoomOldMessages(
                roomId = roomId,
                encryptedMemberId = setting.identityToken.memberGuid,
                messageId = messageId
            )

            if (response.isSuccessful) {
                val sourceResponse = response.body() ?: throw EmptyBodyException()
                if (sourceResponse.responseCode != 1) {
                    throw TalkException(
                        code = sourceResponse.responseCode ?: -1,
                        msg = sourceResponse.responseMsg.orEmpty()
                    )
                }

                // A null messages list yields an empty list, and null entries are dropped; for
                // example, [m1, null, m2] becomes [m1, m2].
                return@runCatching sourceResponse.toRealResponse().messages?.filterNotNull() ?: emptyList()
            } else {
                throw HttpException(response)
            }
        }
    }

    override suspend fun getStickers(): Result<GetStickers> = withContext(dispatcher) {
        runCatching {
            // The only call here that sends neither a room nor the member guid.
            val response = talkService.getStickers()

            if (response.isSuccessful) {
                val sourceResponse = response.body() ?: throw EmptyBodyException()
                if (sourceResponse.responseCode != 1) {
                    throw TalkException(
                        code = sourceResponse.responseCode ?: -1,
                        msg = sourceResponse.responseMsg.orEmpty()
                    )
                }

                return@runCatching sourceResponse.toRealResponse()
            } else {
                throw HttpException(response)
            }
        }
    }

    override suspend fun uploadMessage(
        roomId: Int,
        message: String
    ): Result<Unit> = withContext(dispatcher) {
        runCatching {
            // Sends the text as given; success carries no data, only the absence of an exception.
            val response = talkService.uploadMessage(
                roomId = roomId,
                encryptedMemberId = setting.identityToken.memberGuid,
                message = message
            )

            if (response.isSuccessful) {
                val sourceResponse = response.body() ?: throw EmptyBodyException()
                if (sourceResponse.responseCode != 1) {
                    throw TalkException(
                        code = sourceResponse.responseCode ?: -1,
                        msg = sourceResponse.responseMsg.orEmpty()
                    )
                }
            } else {
                throw HttpException(response)
            }
        }
    }

    override suspend fun uploadSticker(
        roomId: Int,
        url: String
    ): Result<Unit> = withContext(dispatcher) {
        runCatching {
            // The sticker URL travels in the service's message argument.
            val response = talkService.uploadSticker(
                roomId = roomId,
                encryptedMemberId = setting.identityToken.memberGuid,
                message = url
            )

            if (response.isSuccessful) {
                val sourceResponse = response.body() ?: throw EmptyBodyException()
                if (sourceResponse.responseCode != 1) {
                    throw TalkException(
                        code = sourceResponse.responseCode ?: -1,
                        msg = sourceResponse.responseMsg.orEmpty()
                    )
                }
            } else {
                throw HttpException(response)
            }
        }
    }

    override suspend fun uploadImage(
        roomId: Int,
        image: File,
        thumbnail: File
    ): Result<Unit> = withContext(dispatcher) {
        runCatching {
            // asRequestBody reads the file when the request is written, so a missing or unreadable
            // file fails during the call and ends up in Result.failure.
            val thumbnailRequestBody = thumbnail.asRequestBody(FORM_DATA_FORM_MEDIA_TYPE)
            // The filename sent is the local file's name.
            val thumbnailMultipartBody = MultipartBody.Part.createFormData(
                name = THUMBNAIL_PARAM,
                filename = thumbnail.name,
                body = thumbnailRequestBody
            )

            val imageRequestBody = image.asRequestBody(FORM_DATA_FORM_MEDIA_TYPE)
            val imageMultipartBody = MultipartBody.Part.createFormData(
                name = RAW_IMAGE_PARAM,
                filename = image.name,
                body = imageRequestBody
            )

            // Plain string bodies created without a media type, carried as the room id and member
            // guid form fields.
            val roomIdRequestData = roomId.toString().toRequestBody()

            val encryptedMIdRequestBody = setting.identityToken.memberGuid.toRequestBody()

            // All four parts are built before this call; the thumbnail part is created first,
            // though the service receives them as named arguments.
            val response = talkService.uploadImage(
                roomIdBodyData = roomIdRequestData,
                encryptedMIdBodyData = encryptedMIdRequestBody,
                image = imageMultipartBody,
                thumbnail = thumbnailMultipartBody
            )

            // Same status, body and code checks as the other upload methods, with a Unit result.
            if (response.isSuccessful) {
                val sourceResponse = response.body() ?: throw EmptyBodyException()
                if (sourceResponse.responseCode != 1) {
                    throw TalkException(
                        code = sourceResponse.responseCode ?: -1,
                        msg = sourceResponse.responseMsg.orEmpty()
                    )
                }
            } else {
                throw HttpException(response)
            }
        }
    }

    override suspend fun getLiveViewerQuantity(videoUrl: String): Result<GetLiveViewerQuantity> =
        withContext(dispatcher) {
            runCatching {
                // The video URL identifies the stream whose viewer count is requested.
                val response = talkService.getLiveViewerQuantity(
                    videoUrl = videoUrl,
                    encryptedMemberId = setting.identityToken.memberGuid,
                )

                if (response.isSuccessful) {
                    val sourceResponse = response.body() ?: throw EmptyBodyException()
                    if (sourceResponse.responseCode != 1) {
                        throw TalkException(
                            code = sourceResponse.responseCode ?: -1,
                            msg = sourceResponse.responseMsg.orEmpty()
                        )
                    }

                    // The viewer count comes back in the mapped GetLiveViewerQuantity.
                    return@runCatching sourceResponse.toRealResponse()
                } else {
                    throw HttpException(response)
                }
            }
        }
}
