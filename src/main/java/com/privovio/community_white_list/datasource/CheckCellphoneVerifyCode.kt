/*
 * Checks the verify code for a cellphone binding. The number is normalized the same way as in
 * bindCellphoneNumber, so both calls send an identical cellphone value.
 */
package com.privovio.community_white_list.datasource

import com.privovio.backend2.cellphone.service.api.CellphoneParam
import com.privovio.backend2.cellphone.service.api.checkcellphonebindingverifycode.CheckCellphoneBindingVerifyCodeResponseBody

/**
 * 驗證手機號碼綁定
 */
suspend fun checkCellphoneVerifyCode(
    repository: BindPhoneRepositoryImpl,
    cellphoneNumber: String,
    verifyCode: String
): Result<CheckCellphoneBindingVerifyCodeResponseBody> {
    // Kept identical to the stripping in bindCellphoneNumber. The verifyCode itself is passed on
    // as given, without trimming.
    val trimCellphoneNumber = cellphoneNumber.filterNot { it.isWhitespace() }
    return repository.cellphoneWeb.checkCellphoneBindingVerifyCode(
        cellphoneParam = CellphoneParam(
            countryCode = "886",
            cellphone = trimCellphoneNumber
        ),
        verifyCode = verifyCode
    )
}
