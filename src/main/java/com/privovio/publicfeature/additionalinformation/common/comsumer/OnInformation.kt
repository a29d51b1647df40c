/*
 * Carries one AdditionalInformation as a RealtimeAction, with equals and copy generated from it.
 */
package com.privovio.publicfeature.additionalinformation.common.comsumer

import com.privovio.domain_additionalinformation.data.AdditionalInformation

data class OnInformation(val information: AdditionalInformation): RealtimeAction()
