/*
 * Yields the commodity ID of a FuturesCommodity as the lookup target; the cast throws
 * ClassCastException for any other AdditionalInformation.
 */
package com.privovio.publicfeature.additionalinformation.futurescommodity;

import com.privovio.data_additionalinformation.model.TargetFinder;
import com.privovio.domain_additionalinformation.data.AdditionalInformation;

public final class TargetFinder_FuturesCommodity_Impl implements TargetFinder {
  @Override
  public String getTarget(final AdditionalInformation information) {
    return ((FuturesCommodity)information).getCommodityId();
  }
}
