package com.privovio.publicfeature.additionalinformation.daytradek.homemadeflowwallsignal;

import androidx.annotation.NonNull;

import com.privovio.data_additionalinformation.model.TargetFinder;
import com.privovio.domain_additionalinformation.data.AdditionalInformation;

/**
 * Uses the 標的 column as the key, the same value the parser reads from position 1.
 */
public final class TargetFinder_DayTradeHomeMadeFlowWallSignal_Impl implements TargetFinder {
    @NonNull
    @Override
    public String getTarget(@NonNull AdditionalInformation information) {
        DayTradeHomeMadeFlowWallSignal dayTradeHomeMadeFlowWallSignal = (DayTradeHomeMadeFlowWallSignal) information;
        return dayTradeHomeMadeFlowWallSignal.getCommKey();
    }
}
