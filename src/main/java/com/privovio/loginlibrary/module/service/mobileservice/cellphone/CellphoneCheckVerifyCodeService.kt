/*
 * Asks the gateway whether a verify code is correct for a country code and cellphone, and returns
 * the answer as a CellphoneCheckVerifyCode inside a Result. VerifyManager runs it on a background
 * thread and maps its failures to event codes.
 */
package com.privovio.loginlibrary.module.service.mobileservice.cellphone

import com.privovio.backend2.cellphone.service.CellphoneWeb
import com.privovio.backend2.cellphone.service.api.CellphoneParam
import com.privovio.loginlibrary.module.service.base.Backend2Service
import org.koin.core.get

class CellphoneCheckVerifyCodeService :
    Backend2Service<CellphoneCheckVerifyCodeService.Param, CellphoneCheckVerifyCodeService.CellphoneCheckVerifyCode>() {

    private val cellphoneWeb: CellphoneWeb = get()

    override suspend fun request(param: Param): Result<CellphoneCheckVerifyCode> {
        // The verify code goes in as the token argument, next to the number built from Param.
        val gwResult = cellphoneWeb.checkVerifyCode(
            cellphoneParam = CellphoneParam(
                countryCode = param.countryCode,
                cellphone = param.cellphone
            ),
            token = param.verifyCode
        )

        val gwResultResponse = gwResult.getOrNull()
        return if (gwResult.isSuccess && gwResultResponse != null) {
            try {
                // A reply without isSuccess counts as false, so a code is accepted only when the
                // gateway says true.
                Result.success(
                    CellphoneCheckVerifyCode(
                        isSuccess = gwResultResponse.isSuccess ?: false
                    )
                )
            } catch (e: Exception) {
                Result.failure(e)
            }
        } else {
            // A generic exception is used when the gateway failure carries none.
            Result.failure(gwResult.exceptionOrNull() ?: Exception("Unknown exception "))
        }
    }

    class CellphoneCheckVerifyCode(val isSuccess: Boolean)

    class Param(val countryCode: String, val cellphone: String, val verifyCode: String)
}
