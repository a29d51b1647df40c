package com.privovio.backend2.commonuse.service

import com.privovio.backend2.base.ServicePaths
import com.privovio.backend2.base.extension.authorization
import com.privovio.backend2.base.extension.callForBody
import com.privovio.backend2.base.model.setting.Setting
import com.google.gson.annotations.SerializedName
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Query

/** The app's remote configuration label (which remote configuration set to read). */
data class RemoteConfigLabelResponse(
    @SerializedName("label") val label: String? = null
)

/** The Retrofit service of the shared (common-use) configuration. */
interface CommonUseService {

    @GET(ServicePaths.COMMON_USE_REMOTE_CONFIG_LABEL)
    suspend fun getRemoteConfigLabel(
        @Header("Authorization") authorization: String,
        @Query("appId") appId: Int
    ): Response<RemoteConfigLabelResponse>
}

/**
 * The shared configuration the app reads from the backend.
 */
interface CommonUseWeb {

    /** The member's remote configuration label; "" when the server names none. */
    suspend fun getRemoteConfigLabel(): Result<String>
}

/** [CommonUseWeb] over [CommonUseService]. */
class CommonUseWebImpl(
    private val setting: Setting,
    private val service: CommonUseService,
    private val dispatcher: CoroutineDispatcher = Dispatchers.IO
) : CommonUseWeb {

    override suspend fun getRemoteConfigLabel(): Result<String> = callForBody(dispatcher) {
        service.getRemoteConfigLabel(setting.authorization(), setting.appId)
    }.map { it.label.orEmpty() }
}
