/*
 * Declares the three Retrofit GET calls StickerModel makes. One fetches the folder list as
 * StickerFolderResponse, where every field may be null. The other two fetch the raw bytes of one
 * sticker or one folder icon as a ResponseBody, which the caller streams to a file or decodes.
 */
package com.privovio.chat.stickers.model

import com.google.gson.annotations.SerializedName
import com.privovio.backend2.base.ServicePaths
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Path

/** The sticker store's Retrofit service (on backend2's domain). */
interface StickerService {

    @GET(ServicePaths.CHAT_STICKER_FOLDERS)
    suspend fun getFolders(): Response<List<StickerFolderResponse>>

    @GET(ServicePaths.CHAT_STICKER_IMAGE)
    suspend fun getSticker(@Path("folderId") folderId: Int, @Path("stickerId") stickerId: Int): Response<ResponseBody>

    @GET(ServicePaths.CHAT_STICKER_ICON)
    suspend fun getFolderIcon(@Path("folderId") folderId: Int): Response<ResponseBody>
}

/** A folder as the server lists it. */
data class StickerFolderResponse(
    @SerializedName("folderId") val folderId: Int?,
    @SerializedName("name") val name: String?,
    @SerializedName("description") val description: String?,
    @SerializedName("stickerIds") val stickerIds: List<Int>?
)
