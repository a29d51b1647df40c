/*
 * Picks the commodity ID as the target of a FuturesNightAveragePrice; any other
 * AdditionalInformation fails the cast with ClassCastException.
 */
package com.privovio.publicfeature.additionalinformation.futuresnightaverageprice;

import com.privovio.data_additionalinformation.model.TargetFinder;
import com.privovio.domain_additionalinformation.data.AdditionalInformation;

public final class TargetFinder_FuturesNightAveragePrice_Impl implements TargetFinder {
  @Override
  public String getTarget(final AdditionalInformation information) {
    return ((FuturesNightAveragePrice)information).getCommodityId();
  }
}
