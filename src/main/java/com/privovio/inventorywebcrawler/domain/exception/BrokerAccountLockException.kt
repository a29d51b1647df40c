package com.privovio.inventorywebcrawler.domain.exception

/**
 * 券商帳號已鎖定
 *
 * @property brokerId 券商代號
 */
class BrokerAccountLockException(
    val brokerId: String
) : Exception("broker $brokerId account locked")
