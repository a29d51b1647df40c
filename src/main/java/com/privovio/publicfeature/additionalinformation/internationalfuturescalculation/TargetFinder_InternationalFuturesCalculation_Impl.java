/*
 * Gives an InternationalFuturesCalculation its lookup key: the commKey the parser copies unchanged
 * from position 4 of the row.
 */
package com.privovio.publicfeature.additionalinformation.internationalfuturescalculation;

import com.privovio.data_additionalinformation.model.TargetFinder;
import com.privovio.domain_additionalinformation.data.AdditionalInformation;

public final class TargetFinder_InternationalFuturesCalculation_Impl implements TargetFinder {
  @Override
  public String getTarget(final AdditionalInformation information) {
    return ((InternationalFuturesCalculation)information).getCommKey();
  }
}
