/*
 * Returns the commKey of a FuturesNightCommodity, which parse reads from slot 10, as its target
 * string; any other AdditionalInformation subtype makes the cast throw ClassCastException.
 */
package com.privovio.publicfeature.additionalinformation.futuresnightcommodity;

import androidx.annotation.Keep;

import com.privovio.data_additionalinformation.model.TargetFinder;
import com.privovio.domain_additionalinformation.data.AdditionalInformation;

import org.jetbrains.annotations.NotNull;

@Keep
public final class TargetFinder_FuturesNightCommodity_Impl
implements TargetFinder
{
    @NotNull
    @Override
    public String getTarget(@NotNull final AdditionalInformation information){
        return ((FuturesNightCommodity) information).getCommKey();
    }
}
