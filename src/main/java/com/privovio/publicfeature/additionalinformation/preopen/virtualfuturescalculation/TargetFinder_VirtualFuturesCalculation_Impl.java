/*
 * Picks the commodity id as the target key of a VirtualFuturesCalculation, casting the generic
 * AdditionalInformation, which throws ClassCastException for any other subtype.
 */
package com.privovio.publicfeature.additionalinformation.preopen.virtualfuturescalculation;

import com.privovio.data_additionalinformation.model.TargetFinder;
import com.privovio.domain_additionalinformation.data.AdditionalInformation;

public final class TargetFinder_VirtualFuturesCalculation_Impl implements TargetFinder {
  @Override
  public String getTarget(final AdditionalInformation data) {
    VirtualFuturesCalculation virtualFuturesCalculation = (VirtualFuturesCalculation) data;
    return virtualFuturesCalculation.getCommodityId();
  }
}
