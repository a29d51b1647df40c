/*
 * Returns the commKey of an InternationalFuturesCandlestick, which the parser copies unchanged
 * from position 6 of the row.
 */
package com.privovio.publicfeature.additionalinformation.internationalfuturescandlestick;

import com.privovio.data_additionalinformation.model.TargetFinder;
import com.privovio.domain_additionalinformation.data.AdditionalInformation;

public final class TargetFinder_InternationalFuturesCandlestick_Impl implements TargetFinder {
  @Override
  public String getTarget(final AdditionalInformation information) {
    return ((InternationalFuturesCandlestick)information).getCommKey();
  }
}
