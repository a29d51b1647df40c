package com.privovio.inventorywebcrawler.data.datasource.data.sinopac.response.login

import com.google.gson.annotations.SerializedName

/**
 * getToken 回應
 *
 * @property success "true" 表示登入成功
 * @property result 登入成功時的內容
 * @property errorCode 登入失敗時的錯誤碼, e.g. "-20006" 帳號鎖定
 */
data class SinoPacGetTokenResponseBody(
    @SerializedName("success")
    val success: String?,
    @SerializedName("result")
    val result: SinoPacGetTokenResult?,
    @SerializedName("error_code")
    val errorCode: String?
)

/**
 * @property token 之後每個請求所帶的 token
 * @property accounts 名下所有帳戶
 */
data class SinoPacGetTokenResult(
    @SerializedName("token")
    val token: String?,
    @SerializedName("accounts")
    val accounts: List<SinoPacRawAccount>?
)

/**
 * @property accttype 帳戶類別, "S" 為證券帳戶
 * @property account 帳戶號碼
 * @property brokerId 分公司代號
 */
data class SinoPacRawAccount(
    @SerializedName("accttype")
    val accttype: String?,
    @SerializedName("account")
    val account: String?,
    @SerializedName("broker_id")
    val brokerId: String?
)
