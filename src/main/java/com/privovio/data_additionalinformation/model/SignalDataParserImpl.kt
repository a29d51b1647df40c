/*
 * Converts signal rows to Signal objects and back, keeping the column order bitOn, message,
 * messageTime, channel.
 */
package com.privovio.data_additionalinformation.model

import com.privovio.domain_additionalinformation.data.AdditionalInformation
import com.privovio.domain_additionalinformation.data.Signal

/**
 * Reads a signal row: [bit on, message (target), message time, channel], the config's columns
 * 是否成立, 標的, 訊號時間, 訊號頻道.
 */
class SignalDataParserImpl : DataParser {
    override fun parse(informationRaw: List<String>): AdditionalInformation {
        // Missing columns get defaults, and the time falls back to Long.MIN_VALUE. toBoolean gives
        // true only for "true" in any letter case, so "1" reads as false.
        return Signal(
            message = informationRaw.getOrNull(1) ?: "",
            channel = informationRaw.getOrNull(3) ?: "",
            bitOn = informationRaw.getOrNull(0)?.toBoolean() ?: false,
            messageTime = informationRaw.getOrNull(2)?.toLongOrNull() ?: Long.MIN_VALUE
        )
    }

    override fun toOrigin(information: AdditionalInformation): List<String> {
        information as Signal
        return listOf(
            information.bitOn.toString(),
            information.message,
            information.messageTime.toString(),
            information.channel
        )
    }
}
