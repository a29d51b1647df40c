/*
 * Returns the commKey of a HighDividendDividendYield as its target string; for this type the
 * parser reads commKey from slot 2, not slot 1, and other types fail the cast.
 */
package com.privovio.publicfeature.additionalinformation.highdividend;

import androidx.annotation.Keep;

import com.privovio.data_additionalinformation.model.TargetFinder;
import com.privovio.domain_additionalinformation.data.AdditionalInformation;

import org.jetbrains.annotations.NotNull;

@Keep
public final class TargetFinder_HighDividendDividendYield_Impl
implements TargetFinder
{
    @NotNull
    @Override
    public String getTarget(@NotNull final AdditionalInformation information){
        return ((HighDividendDividendYield) information).getCommKey();
    }
}
