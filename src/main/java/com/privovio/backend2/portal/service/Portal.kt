package com.privovio.backend2.portal.service

import com.privovio.backend2.base.ServicePaths
import com.privovio.backend2.base.extension.authorization
import com.privovio.backend2.base.extension.callForBody
import com.privovio.backend2.base.model.setting.Setting
import com.privovio.backend2.portal.service.api.GetTargetResponseBody
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Header

/** The Retrofit service of the portal's target lists. */
interface PortalService {

    @GET(ServicePaths.PORTAL_TARGETS)
    suspend fun getTarget(@Header("Authorization") authorization: String): Response<GetTargetResponseBody>
}

/**
 * The portal: which targets belong to which list (listed/OTC stocks, stock futures, day trade,
 * convertible bond and warrant issuers).
 */
interface PortalWeb {
    suspend fun getTarget(): Result<GetTargetResponseBody>
}

/** [PortalWeb] over [PortalService]. */
class PortalWebImpl(
    private val setting: Setting,
    private val service: PortalService,
    private val dispatcher: CoroutineDispatcher = Dispatchers.IO
) : PortalWeb {

    override suspend fun getTarget(): Result<GetTargetResponseBody> =
        callForBody(dispatcher) { service.getTarget(setting.authorization()) }
}
