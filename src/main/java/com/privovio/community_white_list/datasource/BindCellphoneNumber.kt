/*
 * Binds a cellphone number through the repository's cellphone web service. Every whitespace
 * character is removed first, and country code 886 is always sent.
 */
package com.privovio.community_white_list.datasource

import com.privovio.backend2.cellphone.service.api.CellphoneParam
import com.privovio.backend2.cellphone.service.api.bindcellphone.BindCellphoneResponseBody

/**
 * 綁定手機號碼
 * @param cellphoneNumber 手機號碼
 * @return Result<BindCellphoneResponseBody>
 */
suspend fun bindCellphoneNumber(
    repository: BindPhoneRepositoryImpl,
    cellphoneNumber: String
): Result<BindCellphoneResponseBody> {
    // Removes all whitespace, not only at the ends; for example, "0912 345 678" becomes
    // "0912345678".
    val trimCellphoneNumber = cellphoneNumber.filterNot { it.isWhitespace() }
    return repository.cellphoneWeb.bindCellphone(
        cellphoneParam = CellphoneParam(
            countryCode = "886",
            cellphone = trimCellphoneNumber
        )
    )
}
