/*
 * Returns the commKey of an InternationalIndexCorrectionDayK as its target key; other
 * AdditionalInformation subtypes throw ClassCastException at the cast.
 */
package com.privovio.publicfeature.additionalinformation.internationalindexcorrectiondayk;

import com.privovio.data_additionalinformation.model.TargetFinder;
import com.privovio.domain_additionalinformation.data.AdditionalInformation;

public final class TargetFinder_InternationalIndexCorrectionDayK_Impl implements TargetFinder {
  @Override
  public String getTarget(final AdditionalInformation information) {
    return ((InternationalIndexCorrectionDayK)information).getCommKey();
  }
}
