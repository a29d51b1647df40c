package com.privovio.inventorywebcrawler.domain.exception

/**
 * 登入資訊錯誤
 *
 * @property brokerId 券商代號
 */
class LoginFailException(
    val brokerId: String
) : Exception("broker $brokerId login failed")
