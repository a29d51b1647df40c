/*
 * Carries one serial-numbered record of open, high, low and deal prices as Doubles for a commKey,
 * typed as AdditionalInformation.
 */
package com.privovio.publicfeature.additionalinformation.internationalindexcorrectiondayk

import com.privovio.domain_additionalinformation.data.AdditionalInformation

data class InternationalIndexCorrectionDayK(
    val serialNumber: Long,
    val commKey: String,
    val open: Double,
    val high: Double,
    val low: Double,
    val dealPrice: Double
) : AdditionalInformation()
