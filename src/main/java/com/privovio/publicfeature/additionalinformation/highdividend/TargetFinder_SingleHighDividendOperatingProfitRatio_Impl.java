package com.privovio.publicfeature.additionalinformation.highdividend;

import androidx.annotation.NonNull;

import com.privovio.data_additionalinformation.model.TargetFinder;
import com.privovio.domain_additionalinformation.data.AdditionalInformation;

/**
 * Uses the 股票代號 column as the key, the same value the parser reads from position 2.
 */
public final class TargetFinder_SingleHighDividendOperatingProfitRatio_Impl implements TargetFinder {
    @NonNull
    @Override
    public String getTarget(@NonNull AdditionalInformation information) {
        SingleHighDividendOperatingProfitRatio singleHighDividendOperatingProfitRatio = (SingleHighDividendOperatingProfitRatio) information;
        return singleHighDividendOperatingProfitRatio.getCommKey();
    }
}
