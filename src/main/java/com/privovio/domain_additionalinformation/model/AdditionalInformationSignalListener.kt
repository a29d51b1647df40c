package com.privovio.domain_additionalinformation.model

import com.privovio.domain_additionalinformation.data.Signal

/**
 * Listener of a signal subscription: WebSocket events plus the latest signals per channel.
 */
interface AdditionalInformationSignalListener : AdditionalInformationLatestListener<Map<String, List<Signal>>>
