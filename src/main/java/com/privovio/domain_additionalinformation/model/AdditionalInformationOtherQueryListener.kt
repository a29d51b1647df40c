package com.privovio.domain_additionalinformation.model

import com.privovio.domain_additionalinformation.data.AdditionalInformation

/**
 * Listener of a OtherQuery subscription: WebSocket events plus the latest OtherQuery data.
 */
interface AdditionalInformationOtherQueryListener : AdditionalInformationLatestListener<List<AdditionalInformation>>
