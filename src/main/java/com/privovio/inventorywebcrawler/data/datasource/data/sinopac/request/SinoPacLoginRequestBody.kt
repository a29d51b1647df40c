package com.privovio.inventorywebcrawler.data.datasource.data.sinopac.request

import com.google.gson.annotations.SerializedName

/**
 * getToken 請求
 *
 * @property personId 證券帳戶號碼 (身分證字號)
 * @property password 密碼的 MD5
 */
data class SinoPacLoginRequestBody(
    @SerializedName("person_id")
    val personId: String,
    @SerializedName("password")
    val password: String
)
