/*
 * Receives additional information from a socket; implementers supply only the keyed onInformation,
 * and the deprecated single-argument form builds the key and forwards to it.
 */
package com.privovio.data_additionalinformation.model

import com.privovio.domain_additionalinformation.data.AdditionalInformation
import com.privovio.domain_additionalinformation.data.InformationKey
import com.privovio.domain_additionalinformation.extension.informationKey

interface AdditionalInformationSocketReceiver {

    @Deprecated(
        "Use onInformation(key, information) instead.",
        ReplaceWith(
            "this.onInformation(key = information::class.informationKey(), information = information)",
            "com.privovio.domain_additionalinformation.extension.informationKey"
        )
    )
    /**
     * The key comes from the runtime class of the instance, so a subclass instance is keyed by its
     * own class rather than by the declared parameter type.
     */
    suspend fun onInformation(information: AdditionalInformation) {
        onInformation(information::class.informationKey(), information)
    }

    suspend fun onInformation(key: InformationKey, information: AdditionalInformation)
}
