package com.privovio.publicfeature.additionalinformation.common.comsumer

/**
 * The subscription of [id] is confirmed.
 */
data class Subscribed(val id: String): RealtimeAction()
