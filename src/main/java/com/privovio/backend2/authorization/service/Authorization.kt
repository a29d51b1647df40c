package com.privovio.backend2.authorization.service

import com.privovio.backend2.authorization.service.api.getexpiredtime.Type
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
import retrofit2.http.Path

/** Whether the member holds an authorization (the stand-in server answers false: unpaid). */
data class HasAuthResponse(
    @SerializedName("hasAuthorization") val hasAuthorization: Boolean? = null
)

/** The Retrofit service of the member's authorizations. */
interface AuthorizationService {

    @GET(ServicePaths.AUTHORIZATION_HAS_AUTH)
    suspend fun hasAuth(
        @Header("Authorization") authorization: String,
        @Path("type") type: String,
        @Path("subjectId") subjectId: Int
    ): Response<HasAuthResponse>
}

/**
 * The member's paid authorizations.
 */
interface AuthorizationWeb {

    /** Whether the member holds a [type] authorization for [scope] (an app id). */
    suspend fun hasAuth(type: Type, scope: Int): Result<HasAuthResponse>
}

/** [AuthorizationWeb] over [AuthorizationService]. */
class AuthorizationWebImpl(
    private val setting: Setting,
    private val service: AuthorizationService,
    private val dispatcher: CoroutineDispatcher = Dispatchers.IO
) : AuthorizationWeb {

    override suspend fun hasAuth(type: Type, scope: Int): Result<HasAuthResponse> =
        callForBody(dispatcher) { service.hasAuth(setting.authorization(), type.value, scope) }
}
