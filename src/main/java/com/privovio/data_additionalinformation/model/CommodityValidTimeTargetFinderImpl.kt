/*
 * Gives a CommodityValidTime's commKey as its target; any other type fails the cast.
 */
package com.privovio.data_additionalinformation.model

import com.privovio.domain_additionalinformation.data.AdditionalInformation
import com.privovio.domain_additionalinformation.data.CommodityValidTime

/**
 * A valid time's target is its commodity.
 */
class CommodityValidTimeTargetFinderImpl : TargetFinder {
    override fun getTarget(information: AdditionalInformation): String = (information as CommodityValidTime).commKey
}
