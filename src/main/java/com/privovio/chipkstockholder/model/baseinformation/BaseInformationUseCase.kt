/*
 * Exposes base information as a flow of results, plus a loading-state flow.
 */
package com.privovio.chipkstockholder.model.baseinformation

import kotlinx.coroutines.flow.Flow

interface BaseInformationUseCase {
    val baseInformationFlow: Flow<Result<BaseInformation>>
    val isLoadingFlow: Flow<Boolean>
}
