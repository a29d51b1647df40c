package com.privovio.inventorywebcrawler.data.datasource.data.sinopac.response.checkbirthday

import com.google.gson.annotations.SerializedName

/**
 * checkBirthday 回應
 *
 * @property success "true" 表示生日正確
 */
data class SinoPacCheckBirthdayResponseBody(
    @SerializedName("success")
    val success: String?
)
