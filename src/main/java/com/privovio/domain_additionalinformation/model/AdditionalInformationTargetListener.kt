package com.privovio.domain_additionalinformation.model

import com.privovio.domain_additionalinformation.data.AdditionalInformation

/**
 * Listener of a Target subscription: WebSocket events plus the latest Target data.
 */
interface AdditionalInformationTargetListener : AdditionalInformationLatestListener<List<AdditionalInformation>>
