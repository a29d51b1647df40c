package com.privovio.publicfeature.additionalinformation.history.estimated;

import androidx.annotation.NonNull;

import com.privovio.data_additionalinformation.model.TargetFinder;
import com.privovio.domain_additionalinformation.data.AdditionalInformation;

/**
 * Uses the 索引 column as the key, the same value the parser reads from position 0.
 */
public final class TargetFinder_HistoryEstimated_Impl implements TargetFinder {
    @NonNull
    @Override
    public String getTarget(@NonNull AdditionalInformation information) {
        HistoryEstimated historyEstimated = (HistoryEstimated) information;
        return String.valueOf(historyEstimated.getIndex());
    }
}
