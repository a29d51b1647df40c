/*
 * Uses the comm key as the target of a VirtualStockCalculation; the cast throws ClassCastException
 * if another AdditionalInformation subtype arrives.
 */
package com.privovio.publicfeature.additionalinformation.preopen.virtualstockcalculation;

import com.privovio.data_additionalinformation.model.TargetFinder;
import com.privovio.domain_additionalinformation.data.AdditionalInformation;

public final class TargetFinder_VirtualStockCalculation_Impl implements TargetFinder {
  @Override
  public String getTarget(final AdditionalInformation data) {
    VirtualStockCalculation virtualStockCommodity = (VirtualStockCalculation) data;
    return virtualStockCommodity.getCommKey();
  }
}
