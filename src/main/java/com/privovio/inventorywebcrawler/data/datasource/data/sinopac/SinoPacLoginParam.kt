package com.privovio.inventorywebcrawler.data.datasource.data.sinopac

/**
 * 永豐金證券 登入成功資訊
 *
 * @property token 之後每個請求所帶的 token
 * @property accounts 名下的證券帳戶
 */
data class SinoPacLoginParam(
    val token: String,
    val accounts: List<SinoPacAccount>
)
