/*
 * Returns getId of an InternationalFuturesCommodity, the 標的 text the parser reads unchanged from
 * position 1.
 */
package com.privovio.publicfeature.additionalinformation.internationalfuturescommodity;

import com.privovio.data_additionalinformation.model.TargetFinder;
import com.privovio.domain_additionalinformation.data.AdditionalInformation;

public final class TargetFinder_InternationalFuturesCommodity_Impl implements TargetFinder {
  @Override
  public String getTarget(final AdditionalInformation information) {
    return ((InternationalFuturesCommodity)information).getId();
  }
}
