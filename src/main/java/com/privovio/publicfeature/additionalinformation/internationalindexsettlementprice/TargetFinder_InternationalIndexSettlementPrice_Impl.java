/*
 * Returns the id of an InternationalIndexSettlementPrice as its target key; other
 * AdditionalInformation subtypes throw ClassCastException at the cast.
 */
package com.privovio.publicfeature.additionalinformation.internationalindexsettlementprice;

import com.privovio.data_additionalinformation.model.TargetFinder;
import com.privovio.domain_additionalinformation.data.AdditionalInformation;

public final class TargetFinder_InternationalIndexSettlementPrice_Impl implements TargetFinder {
  @Override
  public String getTarget(final AdditionalInformation information) {
    return ((InternationalIndexSettlementPrice)information).getId();
  }
}
