/*
 * Returns the commodity key of an IndexCompilationCandlestick as its target string, and throws
 * ClassCastException for any other AdditionalInformation type.
 */
package com.privovio.publicfeature.additionalinformation.indexcompilationcandlestick;

import com.privovio.data_additionalinformation.model.TargetFinder;
import com.privovio.domain_additionalinformation.data.AdditionalInformation;

public final class TargetFinder_IndexCompilationCandlestick_Impl implements TargetFinder {
	@Override
	public String getTarget(AdditionalInformation additionalInformation) {
		IndexCompilationCandlestick indexCompilationCandlestick = (IndexCompilationCandlestick)additionalInformation;
		return indexCompilationCandlestick.getCommKey();
	}
}
