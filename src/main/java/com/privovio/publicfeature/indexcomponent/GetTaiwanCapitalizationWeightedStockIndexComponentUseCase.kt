/*
 * Contract for a flow that emits lists of index components.
 */
package com.privovio.publicfeature.indexcomponent

import kotlinx.coroutines.flow.Flow

interface GetTaiwanCapitalizationWeightedStockIndexComponentUseCase {
    operator fun invoke(): Flow<List<IndexComponent>>
}
