/*
 * Returns the commKey of a FuturesNightCandlestick as its target, the same value parse took from
 * index 9; other types fail the cast.
 */
package com.privovio.publicfeature.additionalinformation.futuresnightcandlestick;

import com.privovio.data_additionalinformation.model.TargetFinder;
import com.privovio.domain_additionalinformation.data.AdditionalInformation;

public final class TargetFinder_FuturesNightCandlestick_Impl implements TargetFinder {
  @Override
  public String getTarget(final AdditionalInformation information) {
    return ((FuturesNightCandlestick)information).getCommKey();
  }
}
