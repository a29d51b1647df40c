/*
 * Uses the commKey of a HighDividendContinuousProfit, which its parser takes from slot 1, as the
 * target; because of the cast, any other subtype throws ClassCastException.
 */
package com.privovio.publicfeature.additionalinformation.highdividend;

import androidx.annotation.Keep;

import com.privovio.data_additionalinformation.model.TargetFinder;
import com.privovio.domain_additionalinformation.data.AdditionalInformation;

import org.jetbrains.annotations.NotNull;

@Keep
public final class TargetFinder_HighDividendContinuousProfit_Impl
implements TargetFinder
{
    @NotNull
    @Override
    public String getTarget(@NotNull final AdditionalInformation information){
        return ((HighDividendContinuousProfit) information).getCommKey();
    }
}
