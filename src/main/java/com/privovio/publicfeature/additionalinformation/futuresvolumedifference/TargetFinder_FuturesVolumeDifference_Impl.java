/*
 * Uses the record's int index, converted with String.valueOf, as its target key, so an index that
 * was defaulted during parsing yields "-2147483648"; input that is not a FuturesVolumeDifference
 * fails the cast.
 */
package com.privovio.publicfeature.additionalinformation.futuresvolumedifference;

import androidx.annotation.Keep;

import com.privovio.data_additionalinformation.model.TargetFinder;
import com.privovio.domain_additionalinformation.data.AdditionalInformation;

import org.jetbrains.annotations.NotNull;

@Keep
public final class TargetFinder_FuturesVolumeDifference_Impl
implements TargetFinder
{
    @NotNull
    @Override
    public String getTarget(@NotNull final AdditionalInformation information){
        return String.valueOf((((FuturesVolumeDifference)information).getIndex()));
    }
}
