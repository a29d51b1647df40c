/*
 * Defines the operations of an in-memory signal cache that maps channel names to lists of Signal
 * under a CacheStrategy. It also receives information pushed from the socket through
 * AdditionalInformationSocketReceiver.
 */
package com.privovio.data_additionalinformation.model.storage.memory

import com.privovio.data_additionalinformation.model.AdditionalInformationSocketReceiver
import com.privovio.domain_additionalinformation.data.AdditionalInformation
import com.privovio.domain_additionalinformation.data.Signal
import com.privovio.domain_additionalinformation.data.storage.CacheStrategy

interface MemoryCacheSignalManager : AdditionalInformationSocketReceiver {
    suspend fun clearSignal(payloads: List<Any>)

    suspend fun isExpiredSignal(
        channel: String,
        strategy: CacheStrategy
    ): Boolean

    /**
     * Results come back wrapped in Result, so failures arrive as a value rather than as a thrown
     * exception.
     */
    suspend fun queryCacheSignal(
        channels: List<String>,
        strategy: CacheStrategy
    ): Result<Map<String, List<Signal>>>

    suspend fun insertSignal(
        strategy: CacheStrategy,
        signalMap: Map<String, List<Signal>>
    )

    suspend fun deleteSignal(
        strategy: CacheStrategy,
        channels: List<String>
    )

    @Deprecated(
        message = "Use onInformation(key, information) instead.",
        replaceWith = ReplaceWith(
            "this.onInformation(key = information::class.informationKey(), information = information)",
            "com.privovio.domain_additionalinformation.extension.informationKey"
        )
    )
    /**
     * The only body here passes the call on to the receiver's default onInformation unchanged.
     */
    override suspend fun onInformation(information: AdditionalInformation) {
        super.onInformation(information)
    }
}
