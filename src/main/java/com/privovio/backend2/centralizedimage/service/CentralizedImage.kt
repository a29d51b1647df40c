/*
 * Uploads an image file as one multipart part. CentralizedImageWebImpl builds the part from the
 * File and sends it through CentralizedImageService, putting the GenreAndSubGenre pair into the
 * path and the header from setting.authorization() on the request; callForBody then turns the
 * Response into a Result.
 */
package com.privovio.backend2.centralizedimage.service

import com.privovio.backend2.base.ServicePaths
import com.privovio.backend2.base.extension.authorization
import com.privovio.backend2.base.extension.callForBody
import com.privovio.backend2.base.model.setting.Setting
import com.privovio.backend2.centralizedimage.service.api.upload.GenreAndSubGenre
import com.privovio.backend2.centralizedimage.service.api.upload.UploadResponse
import java.io.File
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import retrofit2.Response
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path

/** The Retrofit service of image upload (multipart, one `file` part). */
interface CentralizedImageService {

    @Multipart
    @POST(ServicePaths.CENTRALIZED_IMAGE_UPLOAD)
    suspend fun upload(
        @Header("Authorization") authorization: String,
        @Path("genre") genre: String,
        @Path("subGenre") subGenre: String,
        @Part file: MultipartBody.Part
    ): Response<UploadResponse>
}

/**
 * Uploads images to the shared image store.
 */
interface CentralizedImageWeb {
    suspend fun upload(genreAndSubGenre: GenreAndSubGenre, file: File): Result<UploadResponse>
}

/** [CentralizedImageWeb] over [CentralizedImageService]. */
class CentralizedImageWebImpl(
    private val setting: Setting,
    private val service: CentralizedImageService,
    private val dispatcher: CoroutineDispatcher = Dispatchers.IO
) : CentralizedImageWeb {

    override suspend fun upload(
        genreAndSubGenre: GenreAndSubGenre,
        file: File
    ): Result<UploadResponse> = callForBody(dispatcher) {
        val part = MultipartBody.Part.createFormData(
            "file",
            file.name,
            file.asRequestBody("image/*".toMediaTypeOrNull())
        )
        // For ProfileMember, the path gets genre profile and subGenre member.
        service.upload(setting.authorization(), genreAndSubGenre.genre, genreAndSubGenre.subGenre, part)
    }
}
