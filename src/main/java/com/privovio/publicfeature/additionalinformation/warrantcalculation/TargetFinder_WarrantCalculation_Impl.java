package com.privovio.publicfeature.additionalinformation.warrantcalculation;

import androidx.annotation.NonNull;

import com.privovio.data_additionalinformation.model.TargetFinder;
import com.privovio.domain_additionalinformation.data.AdditionalInformation;

/**
 * Uses the 標的 column as the key, the same value the parser reads from position 12.
 */
public final class TargetFinder_WarrantCalculation_Impl implements TargetFinder {
    @NonNull
    @Override
    public String getTarget(@NonNull AdditionalInformation information) {
        WarrantCalculation warrantCalculation = (WarrantCalculation) information;
        return warrantCalculation.getCommKey();
    }
}
