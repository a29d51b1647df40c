/*
 * Returns the commodity id of a FuturesCalculation as its target, the value
 * DataParser_FuturesCalculation_Impl takes from position 9 of the raw list.
 */
package com.privovio.publicfeature.additionalinformation.futurescalculation;

import androidx.annotation.NonNull;

import com.privovio.data_additionalinformation.model.TargetFinder;
import com.privovio.domain_additionalinformation.data.AdditionalInformation;

public final class TargetFinder_FuturesCalculation_Impl implements TargetFinder {
    @NonNull
    @Override
    public String getTarget(@NonNull AdditionalInformation information) {
        // Fails with ClassCastException for other record types.
        FuturesCalculation futuresCalculation = (FuturesCalculation) information;
        return futuresCalculation.getCommodityId();
    }
}
