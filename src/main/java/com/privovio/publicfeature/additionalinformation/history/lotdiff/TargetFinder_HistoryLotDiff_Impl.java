/*
 * Returns the lot-diff index as its target key; a missing index, held as Integer.MIN_VALUE,
 * becomes "-2147483648".
 */
package com.privovio.publicfeature.additionalinformation.history.lotdiff;

import com.privovio.data_additionalinformation.model.TargetFinder;
import com.privovio.domain_additionalinformation.data.AdditionalInformation;

public final class TargetFinder_HistoryLotDiff_Impl implements TargetFinder {
   @Override
   public String getTarget(AdditionalInformation information) {
      return String.valueOf(((HistoryLotDiff)information).getIndex());
   }
}
