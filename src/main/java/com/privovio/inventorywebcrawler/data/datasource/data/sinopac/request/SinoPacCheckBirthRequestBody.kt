package com.privovio.inventorywebcrawler.data.datasource.data.sinopac.request

import com.google.gson.annotations.SerializedName

/**
 * checkBirthday 請求
 *
 * @property token 登入時取得的 token
 * @property birthday 生日, e.g. 20211116
 */
data class SinoPacCheckBirthRequestBody(
    @SerializedName("token")
    val token: String,
    @SerializedName("birthday")
    val birthday: String
)
