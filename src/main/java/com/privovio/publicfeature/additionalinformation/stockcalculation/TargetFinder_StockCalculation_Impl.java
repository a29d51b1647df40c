/*
 * Reports a StockCalculation's commKey as its target; the cast throws ClassCastException for any
 * other AdditionalInformation type.
 */
package com.privovio.publicfeature.additionalinformation.stockcalculation;

import com.privovio.data_additionalinformation.model.TargetFinder;
import com.privovio.domain_additionalinformation.data.AdditionalInformation;

public final class TargetFinder_StockCalculation_Impl implements TargetFinder {
    @Override
    public String getTarget(AdditionalInformation information) {
        return ((StockCalculation)information).getCommKey();
    }
}
