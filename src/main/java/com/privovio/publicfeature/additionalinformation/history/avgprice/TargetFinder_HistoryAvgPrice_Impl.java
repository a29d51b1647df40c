package com.privovio.publicfeature.additionalinformation.history.avgprice;

import androidx.annotation.NonNull;

import com.privovio.data_additionalinformation.model.TargetFinder;
import com.privovio.domain_additionalinformation.data.AdditionalInformation;

/**
 * Uses the 索引 column as the key, the same value the parser reads from position 1.
 */
public final class TargetFinder_HistoryAvgPrice_Impl implements TargetFinder {
    @NonNull
    @Override
    public String getTarget(@NonNull AdditionalInformation information) {
        HistoryAvgPrice historyAvgPrice = (HistoryAvgPrice) information;
        return String.valueOf(historyAvgPrice.getIndex());
    }
}
