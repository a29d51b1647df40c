package com.privovio.backend2.cellphone.service

import com.privovio.backend2.cellphone.service.api.CellphoneParam
import com.privovio.backend2.cellphone.service.api.bindcellphone.BindCellphoneResponseBody
import com.privovio.backend2.cellphone.service.api.checkcellphonebindingverifycode.CheckCellphoneBindingVerifyCodeResponseBody
import com.privovio.backend2.cellphone.service.api.checkverifycode.CheckVerifyCodeResponseBody
import com.privovio.backend2.cellphone.service.api.getaccountinfo.GetAccountInfoResponseBody
import com.privovio.backend2.cellphone.service.api.getverifycode.GetVerifyCodeResponseBody

/**
 * Verify codes by text message, the member's account, and binding a number to it.
 */
interface CellphoneWeb {

    /** Sends a sign-up verify code to [cellphoneParam]. */
    suspend fun getVerifyCode(cellphoneParam: CellphoneParam): Result<GetVerifyCodeResponseBody>

    /** Checks the sign-up code [token] sent to [cellphoneParam]. */
    suspend fun checkVerifyCode(
        cellphoneParam: CellphoneParam,
        token: String
    ): Result<CheckVerifyCodeResponseBody>

    suspend fun getAccountInfo(): Result<GetAccountInfoResponseBody>

    /** Sends a binding code to [cellphoneParam]. */
    suspend fun bindCellphone(cellphoneParam: CellphoneParam): Result<BindCellphoneResponseBody>

    /** Checks the binding code; on success the number is bound to the member. */
    suspend fun checkCellphoneBindingVerifyCode(
        cellphoneParam: CellphoneParam,
        verifyCode: String
    ): Result<CheckCellphoneBindingVerifyCodeResponseBody>
}
