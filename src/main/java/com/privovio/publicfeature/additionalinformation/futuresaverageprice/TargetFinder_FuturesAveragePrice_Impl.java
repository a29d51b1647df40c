/*
 * Picks the commodity id of a FuturesAveragePrice as its target key, the same text
 * DataParser_FuturesAveragePrice_Impl reads from position 3.
 */
package com.privovio.publicfeature.additionalinformation.futuresaverageprice;

import androidx.annotation.NonNull;

import com.privovio.data_additionalinformation.model.TargetFinder;
import com.privovio.domain_additionalinformation.data.AdditionalInformation;

public final class TargetFinder_FuturesAveragePrice_Impl implements TargetFinder {
    @NonNull
    @Override
    public String getTarget(@NonNull AdditionalInformation information) {
        // Any other AdditionalInformation type fails here with ClassCastException.
        FuturesAveragePrice futuresAveragePrice = (FuturesAveragePrice) information;
        return futuresAveragePrice.getCommodityId();
    }
}
