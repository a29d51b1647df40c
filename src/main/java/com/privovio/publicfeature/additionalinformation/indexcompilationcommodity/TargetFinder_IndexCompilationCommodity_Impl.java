/*
 * Returns an IndexCompilationCommodity's commodity key as its target string; any other
 * AdditionalInformation type throws ClassCastException at the cast.
 */
package com.privovio.publicfeature.additionalinformation.indexcompilationcommodity;

import com.privovio.data_additionalinformation.model.TargetFinder;
import com.privovio.domain_additionalinformation.data.AdditionalInformation;

public final class TargetFinder_IndexCompilationCommodity_Impl implements TargetFinder {
	@Override
	public String getTarget(AdditionalInformation additionalInformation) {
		IndexCompilationCommodity indexCompilationCommodity = (IndexCompilationCommodity)additionalInformation;
		return indexCompilationCommodity.getCommKey();
	}
}
