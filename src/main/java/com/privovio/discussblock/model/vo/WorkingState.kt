package com.privovio.discussblock.model.vo

/**
 * Present working state.
 *
 * We can use pattern match to know what state now.
 */
sealed class WorkingState {

    object Pending : WorkingState()

    object Finished : WorkingState()

    object Loading : WorkingState()

    /**
     * Both fields are optional, so an Error may carry no detail.
     */
    data class Error(
        val whatHappened: String = "",
        val throwable: Throwable? = null
    ) : WorkingState()
}
