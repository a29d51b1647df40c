package com.privovio.data_additionalinformation.model

import com.privovio.domain_additionalinformation.data.AdditionalInformation
import com.privovio.domain_additionalinformation.data.CommodityValidTime

/**
 * Reads a commodity valid-time row, columns in the configs' order: 到期時間 (expired), 收盤時間
 * (close), 標的 (commodity), 開始時間 (start), 開盤時間 (open), 預計清盤時間 (liquidate); each
 * subclass maps the result to its own type in [mapTo].
 */
abstract class CommodityValidTimeDataParserImpl : DataParser {

    abstract fun mapTo(commodityValidTime: CommodityValidTime): AdditionalInformation

    override fun parse(informationRaw: List<String>): AdditionalInformation {
        return mapTo(
            CommodityValidTime(
                commKey = informationRaw.getOrNull(2) ?: "",
                expiredTime = informationRaw.getOrNull(0)?.toLongOrNull() ?: 0L,
                startTime = informationRaw.getOrNull(3)?.toLongOrNull() ?: 0L,
                openTime = informationRaw.getOrNull(4)?.toLongOrNull() ?: 0L,
                closeTime = informationRaw.getOrNull(1)?.toLongOrNull() ?: 0L,
                liquidateTime = informationRaw.getOrNull(5)?.toLongOrNull() ?: 0L
            )
        )
    }

    override fun toOrigin(information: AdditionalInformation): List<String> {
        information as CommodityValidTime
        return listOf(
            information.expiredTime.toString(),
            information.closeTime.toString(),
            information.commKey,
            information.startTime.toString(),
            information.openTime.toString(),
            information.liquidateTime.toString()
        )
    }
}
