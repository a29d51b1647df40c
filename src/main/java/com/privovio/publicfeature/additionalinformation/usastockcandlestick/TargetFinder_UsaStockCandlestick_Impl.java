package com.privovio.publicfeature.additionalinformation.usastockcandlestick;

import androidx.annotation.NonNull;

import com.privovio.data_additionalinformation.model.TargetFinder;
import com.privovio.domain_additionalinformation.data.AdditionalInformation;

/**
 * Uses the 標的 column as the key, the same value the parser reads as commKey.
 */
public final class TargetFinder_UsaStockCandlestick_Impl implements TargetFinder {
    @NonNull
    @Override
    public String getTarget(@NonNull AdditionalInformation information) {
        UsaStockCandlestick row = (UsaStockCandlestick) information;
        return row.getCommKey();
    }
}
