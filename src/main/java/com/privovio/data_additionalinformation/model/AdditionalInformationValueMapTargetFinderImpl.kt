package com.privovio.data_additionalinformation.model

import com.privovio.domain_additionalinformation.data.AdditionalInformation
import com.privovio.domain_additionalinformation.data.AdditionalInformationValueMap

/**
 * A row's target is its value in the column [primaryKey].
 */
class AdditionalInformationValueMapTargetFinderImpl(
    private val primaryKey: String
) : TargetFinder {
    override fun getTarget(information: AdditionalInformation): String =
        (information as AdditionalInformationValueMap)[primaryKey] ?: ""
}
