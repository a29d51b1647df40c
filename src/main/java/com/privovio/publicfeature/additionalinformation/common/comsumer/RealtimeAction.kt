/*
 * Sealed root, so a when over RealtimeAction subclasses can be exhaustive.
 */
package com.privovio.publicfeature.additionalinformation.common.comsumer

sealed class RealtimeAction
