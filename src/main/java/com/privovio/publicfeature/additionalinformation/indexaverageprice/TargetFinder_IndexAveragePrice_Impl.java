/*
 * Uses the commodity id, copied unparsed from slot 3 of the raw list, as the average-price
 * record's target.
 */
package com.privovio.publicfeature.additionalinformation.indexaverageprice;

import com.privovio.data_additionalinformation.model.TargetFinder;
import com.privovio.domain_additionalinformation.data.AdditionalInformation;

public final class TargetFinder_IndexAveragePrice_Impl implements TargetFinder {
   @Override
   public String getTarget(AdditionalInformation information) {
      return ((IndexAveragePrice)information).getCommodityId();
   }
}
