package com.privovio.domain_additionalinformation.model

import com.privovio.domain_additionalinformation.data.AdditionalInformation

/**
 * Listener of a Multiple subscription: WebSocket events plus the latest Multiple data.
 */
interface AdditionalInformationMultipleListener : AdditionalInformationLatestListener<List<AdditionalInformation>>
