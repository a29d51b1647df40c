package com.privovio.inventorywebcrawler.data.datasource.data.sinopac

/**
 * 永豐金證券 證券帳戶
 *
 * @property accountId 證券帳戶號碼
 * @property brokerId 帳戶所屬分公司代號
 */
data class SinoPacAccount(
    val accountId: String,
    val brokerId: String
)
