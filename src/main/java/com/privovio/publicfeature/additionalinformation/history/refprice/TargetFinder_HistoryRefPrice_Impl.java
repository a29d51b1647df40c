/*
 * Uses the reference-price record's commodity key, taken unparsed from slot 2 of the raw list, as
 * its target.
 */
package com.privovio.publicfeature.additionalinformation.history.refprice;

import com.privovio.data_additionalinformation.model.TargetFinder;
import com.privovio.domain_additionalinformation.data.AdditionalInformation;

public final class TargetFinder_HistoryRefPrice_Impl implements TargetFinder {
   @Override
   public String getTarget(AdditionalInformation information) {
      return ((HistoryRefPrice)information).getCommKey();
   }
}
