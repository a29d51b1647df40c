/*
 * Gives the commKey of an InternationalIndexCandlestick as the target key for that record; any
 * other AdditionalInformation subtype throws ClassCastException at the cast.
 */
package com.privovio.publicfeature.additionalinformation.internationalindexcandlestick;

import com.privovio.data_additionalinformation.model.TargetFinder;
import com.privovio.domain_additionalinformation.data.AdditionalInformation;

public final class TargetFinder_InternationalIndexCandlestick_Impl implements TargetFinder {
  @Override
  public String getTarget(final AdditionalInformation information) {
    return ((InternationalIndexCandlestick)information).getCommKey();
  }
}
