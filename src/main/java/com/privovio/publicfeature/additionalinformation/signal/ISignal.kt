package com.privovio.publicfeature.additionalinformation.signal

import com.privovio.domain_additionalinformation.data.AdditionalInformation

/**
 * A ISignal row; the properties follow the config's columns:
 * 是否成立, 標的, 訊號時間, 訊號頻道.
 */
data class ISignal(
    val isMatch: Boolean,
    val commKey: String,
    val timeMillis: Long,
    val channel: String
) : AdditionalInformation()
