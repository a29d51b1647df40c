/*
 * Fetches the server-set named values for this app. ClientConfigurationWebImpl sends the header
 * from setting.authorization() and setting.appId through ClientConfigurationService, and
 * callForBody turns the Response into a Result of a String-to-String map.
 */
package com.privovio.backend2.clientconfiguration.service

import com.privovio.backend2.base.ServicePaths
import com.privovio.backend2.base.extension.authorization
import com.privovio.backend2.base.extension.callForBody
import com.privovio.backend2.base.model.setting.Setting
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Query

/** The Retrofit service of the app's client configuration. */
interface ClientConfigurationService {

    /**
     * The body must be one flat JSON object; a nested object or array as a value fails Gson's
     * String conversion.
     */
    @GET(ServicePaths.CLIENT_CONFIGURATION)
    suspend fun getConfiguration(
        @Header("Authorization") authorization: String,
        @Query("appId") appId: Int
    ): Response<Map<String, String>>
}

/**
 * The app's client configuration: named values the server sets for this app.
 */
interface ClientConfigurationWeb {
    suspend fun getConfiguration(): Result<Map<String, String>>
}

/** [ClientConfigurationWeb] over [ClientConfigurationService]. */
class ClientConfigurationWebImpl(
    private val setting: Setting,
    private val service: ClientConfigurationService,
    private val dispatcher: CoroutineDispatcher = Dispatchers.IO
) : ClientConfigurationWeb {

    /**
     * appId is read from the Setting on every call.
     */
    override suspend fun getConfiguration(): Result<Map<String, String>> =
        callForBody(dispatcher) { service.getConfiguration(setting.authorization(), setting.appId) }
}
