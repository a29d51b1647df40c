/*
 * Re-sorts the singles of a Normal view state with impl.sortOutputs, passing failures, Error and
 * Limit through unchanged.
 */
package com.privovio.chipkstockholder.model.customgroup

import com.privovio.chipkstockholder.model.sort.Sort

private suspend fun combineSort(
    impl: CustomGroupUseCaseImpl,
    sort: Sort,
    viewStateResult: Result<CustomGroupViewState>,
): Result<CustomGroupViewState> {
    // A failure is returned as-is, so getOrThrow below cannot throw.
    if (viewStateResult.isFailure) {
        return viewStateResult
    }

    val newState = when (val viewState = viewStateResult.getOrThrow()) {
        CustomGroupViewState.Error -> viewState
        CustomGroupViewState.Limit -> viewState
        is CustomGroupViewState.Normal -> {
            // Only singles is replaced, and every other field of the Normal state is kept by copy.
            viewState.copy(
                singles = impl.sortOutputs(
                    outputs = viewState.singles,
                    sort = sort
                )
            )
        }
    }

    return Result.success(
        newState
    )
}
