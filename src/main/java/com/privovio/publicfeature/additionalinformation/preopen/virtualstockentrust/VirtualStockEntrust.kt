package com.privovio.publicfeature.additionalinformation.preopen.virtualstockentrust

import com.privovio.domain_additionalinformation.data.AdditionalInformation

/**
 * A VirtualStockEntrust row; the properties follow the config's columns:
 * 傳輸序號, 揭示時間, 標的, 第一買進價, 第一買進量, 第一賣出價, 第一賣出量, 第三買進價, 第三買進量, 第三賣出價, 第三賣出量, 第二買進價, 第二買進量, 第二賣出價, 第二賣出量, 第五買進價, 第五買進量, 第五賣出價, 第五賣出量, 第四買進價, 第四買進量, 第四賣出價, 第四賣出量.
 */
data class VirtualStockEntrust(
    val serialNumber: Long,
    val timeMillis: Long,
    val commKey: String,
    val bidPrice1: Double,
    val bidVolume1: Long,
    val askPrice1: Double,
    val askVolume1: Long,
    val bidPrice3: Double,
    val bidVolume3: Long,
    val askPrice3: Double,
    val askVolume3: Long,
    val bidPrice2: Double,
    val bidVolume2: Long,
    val askPrice2: Double,
    val askVolume2: Long,
    val bidPrice5: Double,
    val bidVolume5: Long,
    val askPrice5: Double,
    val askVolume5: Long,
    val bidPrice4: Double,
    val bidVolume4: Long,
    val askPrice4: Double,
    val askVolume4: Long
) : AdditionalInformation()
