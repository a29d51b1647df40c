/*
 * Returns the comm key of a VirtualStockCommodity as its target; the cast throws
 * ClassCastException for any other AdditionalInformation subtype.
 */
package com.privovio.publicfeature.additionalinformation.preopen.virtualstockcommodity;

import com.privovio.data_additionalinformation.model.TargetFinder;
import com.privovio.domain_additionalinformation.data.AdditionalInformation;

public final class TargetFinder_VirtualStockCommodity_Impl implements TargetFinder {
  @Override
  public String getTarget(final AdditionalInformation data) {
    VirtualStockCommodity virtualStockCommodity = (VirtualStockCommodity) data;
    return virtualStockCommodity.getCommKey();
  }
}
