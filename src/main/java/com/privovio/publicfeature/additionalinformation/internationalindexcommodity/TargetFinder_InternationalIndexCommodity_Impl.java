/*
 * Returns the id of an InternationalIndexCommodity as its target key; other AdditionalInformation
 * subtypes throw ClassCastException at the cast.
 */
package com.privovio.publicfeature.additionalinformation.internationalindexcommodity;

import com.privovio.data_additionalinformation.model.TargetFinder;
import com.privovio.domain_additionalinformation.data.AdditionalInformation;

public final class TargetFinder_InternationalIndexCommodity_Impl implements TargetFinder {
  @Override
  public String getTarget(final AdditionalInformation information) {
    return ((InternationalIndexCommodity)information).getId();
  }
}
