package com.privovio.domain_additionalinformation.data

/**
 * Base of every piece of market data the library parses, caches and broadcasts.
 *
 * Types that have a natural order (for example by time or serial number) override [compareTo];
 * the base ordering treats any two items as equal, so sorting keeps their arrival order.
 */
abstract class AdditionalInformation : Comparable<AdditionalInformation> {
    override fun compareTo(other: AdditionalInformation): Int = 0
}
