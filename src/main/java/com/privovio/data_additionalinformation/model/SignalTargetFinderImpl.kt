package com.privovio.data_additionalinformation.model

import com.privovio.domain_additionalinformation.data.AdditionalInformation
import com.privovio.domain_additionalinformation.data.Signal

/**
 * A signal's target is its message (the commodity it is about).
 */
class SignalTargetFinderImpl : TargetFinder {
    override fun getTarget(information: AdditionalInformation): String = (information as Signal).message
}
