package com.privovio.chipkstockholder.model.customgroup

import com.privovio.cunstomgroup.model.group.CustomGroupData
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Class that provides a Flow with view total mapping.
 *
 * @param source The source flow of custom group data
 */
internal class CustomGroupViewTotalMappedFlow(
    private val source: Flow<Result<List<CustomGroupData>>>
) : Flow<CustomGroupRawData> {

    /**
     * Each collect re-collects source, so every source Result becomes one CustomGroupRawData
     * downstream.
     */
    override suspend fun collect(collector: FlowCollector<CustomGroupRawData>) {
        source.collect(CustomGroupViewTotalMapCollector(collector))
    }
}
