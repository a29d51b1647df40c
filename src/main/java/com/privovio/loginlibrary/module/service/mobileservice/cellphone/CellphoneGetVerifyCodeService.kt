/*
 * Requests a verification code for a country code and phone number through the injected
 * CellphoneWeb, and turns the backend reply into the two timing values callers use. request wraps
 * the param in CellphoneParam. A successful reply with a body becomes CellphoneGetVerifyCode, and
 * every other outcome becomes a failed Result.
 */
package com.privovio.loginlibrary.module.service.mobileservice.cellphone

import com.privovio.backend2.cellphone.service.CellphoneWeb
import com.privovio.backend2.cellphone.service.api.CellphoneParam
import com.privovio.loginlibrary.module.service.base.Backend2Service

class CellphoneGetVerifyCodeService: Backend2Service<CellphoneGetVerifyCodeService.Param, CellphoneGetVerifyCodeService.CellphoneGetVerifyCode>() {

    class Param(
        val countryCode: String,
        val cellphone: String,
    )

    /**
     * 回傳資訊
     *
     * @property verifyCodeDuration 限制多長時間內有效
     * @property verifyCodeResendInterval 限制多長時間不能重新發送簡訊
     */
    class CellphoneGetVerifyCode(
        val verifyCodeDuration: Int,
        val verifyCodeResendInterval: Int
    )

    /**
     * Koin resolves this once, when the service is constructed, so the CellphoneWeb binding must
     * already be registered before instantiation.
     */
    private val cellphoneWeb: CellphoneWeb = getKoin().get()

    override suspend fun request(param: Param): Result<CellphoneGetVerifyCode>{
        return cellphoneWeb.getVerifyCode(
            CellphoneParam(
                param.countryCode,
                param.cellphone
            )
        ).run {
            val result = getOrNull()
            // A success with a null body is treated as a failure, while missing duration or
            // interval fields fall back to 0 instead of failing.
            if (isSuccess && result != null) {
                try {
                    Result.success(
                        CellphoneGetVerifyCode(
                            result.verifyCodeDuration ?: 0,
                            result.verifyCodeResendInterval ?: 0
                        )
                    )
                } catch (e: Exception) {
                    Result.failure(e)
                }
            } else {
                Result.failure(exceptionOrNull() ?: Exception("Unknown exception"))
            }
        }
    }
}
