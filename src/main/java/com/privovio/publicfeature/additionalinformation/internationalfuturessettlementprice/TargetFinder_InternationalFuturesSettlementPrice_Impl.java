/*
 * Returns getId of an InternationalFuturesSettlementPrice, the 標的 text the parser reads unchanged
 * from position 2.
 */
package com.privovio.publicfeature.additionalinformation.internationalfuturessettlementprice;

import com.privovio.data_additionalinformation.model.TargetFinder;
import com.privovio.domain_additionalinformation.data.AdditionalInformation;

public final class TargetFinder_InternationalFuturesSettlementPrice_Impl implements TargetFinder {
  @Override
  public String getTarget(final AdditionalInformation information) {
    return ((InternationalFuturesSettlementPrice)information).getId();
  }
}
