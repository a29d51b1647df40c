package com.privovio.backend2.cellphone.service.api.checkcellphonebindingverifycode

import com.google.gson.annotations.SerializedName

/** Whether the binding code was right and the number is now the member's. */
data class CheckCellphoneBindingVerifyCodeResponseBody(
    @SerializedName("isSuccess") val isSuccess: Boolean? = null
)
