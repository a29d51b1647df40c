/*
 * Contract for signal sources: getSignal returns a map from channel to signals, and onClearSignal
 * receives clear requests and their payloads.
 */
package com.privovio.data_additionalinformation.datasource

import com.privovio.domain_additionalinformation.data.Signal
import com.privovio.domain_additionalinformation.data.storage.CacheStrategy

/**
 * Gets the signals of channels.
 */
interface AdditionalInformationSignalGetter {
    suspend fun getSignal(
        channels: List<String>,
        strategy: CacheStrategy
    ): Result<Map<String, List<Signal>>>

    suspend fun onClearSignal(
        channels: List<String>,
        payloads: List<Any>
    )
}
