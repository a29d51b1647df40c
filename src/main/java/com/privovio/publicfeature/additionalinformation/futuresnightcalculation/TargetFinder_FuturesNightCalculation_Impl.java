/*
 * Reports the commodity ID of a FuturesNightCalculation as its target; passing any other
 * AdditionalInformation throws ClassCastException at the cast.
 */
package com.privovio.publicfeature.additionalinformation.futuresnightcalculation;

import com.privovio.data_additionalinformation.model.TargetFinder;
import com.privovio.domain_additionalinformation.data.AdditionalInformation;

public final class TargetFinder_FuturesNightCalculation_Impl implements TargetFinder {
  @Override
  public String getTarget(final AdditionalInformation information) {
    return ((FuturesNightCalculation)information).getCommodityId();
  }
}
