/*
 * Futures volume difference record carried as additional information, holding an index, lot and
 * brush differences and a time in milliseconds.
 */
package com.privovio.publicfeature.additionalinformation.futuresvolumedifference

import com.privovio.domain_additionalinformation.data.AdditionalInformation

data class FuturesVolumeDifference(val index: Int,
                                   val lotDifference: Int,
                                   val brushDifference: Int,
                                   val timeMillis: Long) : AdditionalInformation() {

    companion object {
        const val TYPE_NAME = "DifferenceModel"
    }

    /**
     * Orders by index against other instances and falls back to the base ordering for any other
     * kind.
     */
    override fun compareTo(other: AdditionalInformation): Int {
        return if (other is FuturesVolumeDifference) index.compareTo(other.index)
        else super.compareTo(other)
    }
}
