/*
 * Turns the view-state flow of one custom group into a flow of stock key and name lists. Only the
 * custom-group parameter is handled. A pick-stock parameter makes the call throw before any flow
 * is returned.
 */
package com.privovio.chipkstockholder.model.stockdetail

import com.privovio.chipkstockholder.model.customgroup.CustomGroupUseCase
import com.privovio.chipkstockholder.model.customgroup.CustomGroupViewState

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map

class CustomGroupDetailKeyWithNameUseCaseImpl(
    private val customGroupUseCase: CustomGroupUseCase
) : DetailKeyWithNameUseCase {

    override fun getCommKeyWithNameFlow(param: KeyWithNameParam): Flow<List<CommKeyWithName>> {
        return when (param) {
            is KeyWithNameParam.FromCustomGroup -> {
                // Each result becomes the group's singles in their order, and a null name becomes
                // an empty string. distinctUntilChanged drops an emission equal to the previous
                // list. The mapping runs on the Default dispatcher.
                customGroupUseCase.getCustomGroupViewStateFlow(param.position)
                    .map { result ->
                        when (val viewState = result.getOrNull()) {
                            is CustomGroupViewState.Normal -> {
                                viewState.singles.map {
                                    CommKeyWithName(
                                        commKey = it.commKey,
                                        commName = it.commName.orEmpty()
                                    )
                                }
                            }
                            is CustomGroupViewState.Limit,
                            CustomGroupViewState.Error,
                            null -> {
                                // A limited, failed or missing view state emits an empty list
                                // instead of ending the flow.
                                emptyList()
                            }
                        }
                    }.distinctUntilChanged()
                    .flowOn(Dispatchers.Default)
            }
            is KeyWithNameParam.FromPickStock -> {
                // This is thrown at call time, so pick-stock parameters need another
                // DetailKeyWithNameUseCase implementation.
                throw IllegalArgumentException("This impl has no idea to deal with this argument.")
            }
        }
    }
}
