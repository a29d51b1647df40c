package com.privovio.inventorywebcrawler.domain.exception

/**
 * 券商服務忙線中, 無法完成請求
 *
 * @property brokerId 券商代號
 * @property errorLocation 出錯位置
 */
class ServiceBusyException(
    val brokerId: String,
    val errorLocation: String
) : Exception("broker $brokerId busy at $errorLocation")
