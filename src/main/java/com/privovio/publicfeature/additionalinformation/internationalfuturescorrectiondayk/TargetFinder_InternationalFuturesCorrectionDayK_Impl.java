/*
 * Returns the commKey of an InternationalFuturesCorrectionDayK, the 標的 text the parser copies from
 * position 4.
 */
package com.privovio.publicfeature.additionalinformation.internationalfuturescorrectiondayk;

import com.privovio.data_additionalinformation.model.TargetFinder;
import com.privovio.domain_additionalinformation.data.AdditionalInformation;

public final class TargetFinder_InternationalFuturesCorrectionDayK_Impl implements TargetFinder {
  @Override
  public String getTarget(final AdditionalInformation information) {
    return ((InternationalFuturesCorrectionDayK)information).getCommKey();
  }
}
