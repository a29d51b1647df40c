/*
 * Adapts CellphoneWeb to CellphoneService. Every method reads the header value from
 * setting.authorization() at call time, sends one request, and turns the Response into a Result
 * with callForBody on dispatcher. The two check methods build a CheckVerifyCodeRequest from a
 * CellphoneParam and the code, while the two send methods pass the CellphoneParam through as the
 * body unchanged.
 */
package com.privovio.backend2.cellphone.service

import com.privovio.backend2.base.extension.authorization
import com.privovio.backend2.base.extension.callForBody
import com.privovio.backend2.base.model.setting.Setting
import com.privovio.backend2.cellphone.service.api.CellphoneParam
import com.privovio.backend2.cellphone.service.api.CheckVerifyCodeRequest
import com.privovio.backend2.cellphone.service.api.bindcellphone.BindCellphoneResponseBody
import com.privovio.backend2.cellphone.service.api.checkcellphonebindingverifycode.CheckCellphoneBindingVerifyCodeResponseBody
import com.privovio.backend2.cellphone.service.api.checkverifycode.CheckVerifyCodeResponseBody
import com.privovio.backend2.cellphone.service.api.getaccountinfo.GetAccountInfoResponseBody
import com.privovio.backend2.cellphone.service.api.getverifycode.GetVerifyCodeResponseBody
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/**
 * [CellphoneWeb] over [CellphoneService], as the member [setting] holds.
 */
class CellphoneWebImpl(
    private val setting: Setting,
    private val service: CellphoneService,
    private val dispatcher: CoroutineDispatcher = Dispatchers.IO
) : CellphoneWeb {

    override suspend fun getVerifyCode(
        cellphoneParam: CellphoneParam
    ): Result<GetVerifyCodeResponseBody> = callForBody(dispatcher) {
        service.getVerifyCode(setting.authorization(), cellphoneParam)
    }

    /**
     * token is the code the member typed, and it becomes the verifyCode field.
     */
    override suspend fun checkVerifyCode(
        cellphoneParam: CellphoneParam,
        token: String
    ): Result<CheckVerifyCodeResponseBody> = callForBody(dispatcher) {
        // Example: CellphoneParam("886", "12345678") with token "123456" sends countryCode 886,
        // cellphone 12345678 and verifyCode 123456.
        service.checkVerifyCode(
            setting.authorization(),
            CheckVerifyCodeRequest(cellphoneParam.countryCode, cellphoneParam.cellphone, token)
        )
    }

    override suspend fun getAccountInfo(): Result<GetAccountInfoResponseBody> =
        callForBody(dispatcher) { service.getAccountInfo(setting.authorization()) }

    override suspend fun bindCellphone(
        cellphoneParam: CellphoneParam
    ): Result<BindCellphoneResponseBody> = callForBody(dispatcher) {
        // Sends the number unchanged; the code that goes out by text message is checked later by
        // checkCellphoneBindingVerifyCode.
        service.bindCellphone(setting.authorization(), cellphoneParam)
    }

    override suspend fun checkCellphoneBindingVerifyCode(
        cellphoneParam: CellphoneParam,
        verifyCode: String
    ): Result<CheckCellphoneBindingVerifyCodeResponseBody> = callForBody(dispatcher) {
        // Builds the same body as checkVerifyCode, with verifyCode as the code; only the endpoint
        // differs.
        service.checkCellphoneBindingVerifyCode(
            setting.authorization(),
            CheckVerifyCodeRequest(cellphoneParam.countryCode, cellphoneParam.cellphone, verifyCode)
        )
    }
}
