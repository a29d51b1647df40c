/*
 * Declares Clear, a data-free singleton RealtimeAction that every reference shares.
 */
package com.privovio.publicfeature.additionalinformation.common.comsumer

object Clear : RealtimeAction()
