/*
 * Registers a push token with the backend as the device's identification and returns an empty
 * marker on success. CommonWeb comes from Koin when the service is created, and the reply body is
 * only checked for null, then discarded.
 */
package com.privovio.loginlibrary.module.service.mobileservice.normal

import androidx.annotation.Keep
import com.privovio.backend2.common.service.CommonWeb
import com.privovio.loginlibrary.module.service.base.Backend2Service
import org.koin.core.get

class AddDeviceTokenService: Backend2Service<String, AddDeviceTokenService.AddDeviceIdentificationComplete>() {

    @Keep class AddDeviceIdentificationComplete

    private val commonWeb: CommonWeb = get()

    override suspend fun request(param: String): Result<AddDeviceIdentificationComplete> {
        val result = commonWeb.addDeviceIdentification(firebaseToken = param)
        val data = result.getOrNull()
        return if (result.isSuccess && data != null) {
            try {
                Result.success(AddDeviceIdentificationComplete())
            }catch (exception: Exception){
                Result.failure(exception)
            }
        }
        else {
           // A call that succeeded but returned a null body also ends up here, with a generic
           // exception.
           Result.failure(result.exceptionOrNull()?: Exception("Unknown exception"))
        }
    }
}
