package com.privovio.data_additionalinformation.model

import com.privovio.domain_additionalinformation.data.AdditionalInformation

/**
 * Gives the target (the commodity key) an [AdditionalInformation] belongs to.
 */
interface TargetFinder {
    fun getTarget(information: AdditionalInformation): String
}
