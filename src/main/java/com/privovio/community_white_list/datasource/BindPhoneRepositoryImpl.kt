package com.privovio.community_white_list.datasource

import com.privovio.backend2.cellphone.service.CellphoneWeb

/**
 * The server side of binding a cellphone to the member: [bindCellphoneNumber] sends the code,
 * [checkCellphoneVerifyCode] checks it.
 */
class BindPhoneRepositoryImpl(
    val cellphoneWeb: CellphoneWeb
)
