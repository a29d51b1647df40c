package com.privovio.domain_additionalinformation.model

import com.privovio.domain_additionalinformation.data.AdditionalInformation

/**
 * Listener of a All subscription: WebSocket events plus the latest All data.
 */
interface AdditionalInformationAllListener : AdditionalInformationLatestListener<List<AdditionalInformation>>
