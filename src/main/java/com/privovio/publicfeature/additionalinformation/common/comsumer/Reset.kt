/*
 * Declares Reset, a stateless singleton RealtimeAction, distinct from Clear by type.
 */
package com.privovio.publicfeature.additionalinformation.common.comsumer

object Reset : RealtimeAction()
