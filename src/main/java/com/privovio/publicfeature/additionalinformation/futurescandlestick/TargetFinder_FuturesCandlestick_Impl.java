/*
 * Uses the commKey of a FuturesCandlestick as its target, the text
 * DataParser_FuturesCandlestick_Impl reads from position 9.
 */
package com.privovio.publicfeature.additionalinformation.futurescandlestick;

import androidx.annotation.NonNull;

import com.privovio.data_additionalinformation.model.TargetFinder;
import com.privovio.domain_additionalinformation.data.AdditionalInformation;

public final class TargetFinder_FuturesCandlestick_Impl implements TargetFinder {
    @NonNull
    @Override
    public String getTarget(@NonNull AdditionalInformation information) {
        // Throws ClassCastException when given any other AdditionalInformation type.
        FuturesCandlestick futuresCandlestick = (FuturesCandlestick) information;
        return futuresCandlestick.getCommKey();
    }
}
