/*
 * Wraps one Throwable as a RealtimeAction, with equality based on it.
 */
package com.privovio.publicfeature.additionalinformation.common.comsumer

data class OnError(val throwable: Throwable): RealtimeAction()
