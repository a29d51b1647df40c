/*
 * Carries one id String as a RealtimeAction; equal ids compare equal.
 */
package com.privovio.publicfeature.additionalinformation.common.comsumer

data class SubscribeFailed(val id: String): RealtimeAction()
