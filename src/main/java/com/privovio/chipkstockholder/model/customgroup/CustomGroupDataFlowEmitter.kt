package com.privovio.chipkstockholder.model.customgroup

import com.privovio.cunstomgroup.model.group.CustomGroupData
import kotlinx.coroutines.flow.FlowCollector

/**
 * Extension function to emit cached data from provider.
 */
internal suspend fun FlowCollector<Result<List<CustomGroupData>>>.emitCacheData(
    useCase: CustomGroupUseCaseImpl
) {
    // The cache is always wrapped as success, so this never emits a failure.
    emit(Result.success(useCase.customGroupProvider.cacheData))
}
