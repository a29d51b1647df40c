/*
 * Returns the commKey of an InternationalIndexCalculation, which the parser copies unchanged from
 * position 4 of the row.
 */
package com.privovio.publicfeature.additionalinformation.internationalindexcalculation;

import com.privovio.data_additionalinformation.model.TargetFinder;
import com.privovio.domain_additionalinformation.data.AdditionalInformation;

public final class TargetFinder_InternationalIndexCalculation_Impl implements TargetFinder {
  @Override
  public String getTarget(final AdditionalInformation information) {
    return ((InternationalIndexCalculation)information).getCommKey();
  }
}
