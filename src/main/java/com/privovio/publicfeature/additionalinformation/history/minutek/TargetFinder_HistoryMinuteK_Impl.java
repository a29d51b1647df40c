/*
 * Uses the minute K-line's commodity key as its target; passing any other AdditionalInformation
 * type throws ClassCastException.
 */
package com.privovio.publicfeature.additionalinformation.history.minutek;

import com.privovio.data_additionalinformation.model.TargetFinder;
import com.privovio.domain_additionalinformation.data.AdditionalInformation;

public final class TargetFinder_HistoryMinuteK_Impl implements TargetFinder {
   @Override
   public String getTarget(AdditionalInformation information) {
      return ((HistoryMinuteK)information).getCommKey();
   }
}
