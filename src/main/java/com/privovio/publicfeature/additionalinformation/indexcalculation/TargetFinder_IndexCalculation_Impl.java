/*
 * Uses the commodity key, copied unparsed from slot 10 of the raw list, as the index calculation's
 * target.
 */
package com.privovio.publicfeature.additionalinformation.indexcalculation;

import com.privovio.data_additionalinformation.model.TargetFinder;
import com.privovio.domain_additionalinformation.data.AdditionalInformation;

public final class TargetFinder_IndexCalculation_Impl implements TargetFinder {
   @Override
   public String getTarget(AdditionalInformation information) {
      return ((IndexCalculation)information).getCommKey();
   }
}
