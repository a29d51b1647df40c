package com.privovio.chipkstockholder.model.customgroup

import com.privovio.cunstomgroup.model.group.CustomGroupData
import kotlinx.coroutines.flow.FlowCollector

/**
 * Extension function to emit cached data for view total.
 */
internal suspend fun FlowCollector<Result<List<CustomGroupData>>>.emitCacheDataForViewTotal(
    useCase: CustomGroupUseCaseImpl
) {
    // Same as emitCacheData: cached data is emitted as success, never as failure.
    emit(Result.success(useCase.customGroupProvider.cacheData))
}
