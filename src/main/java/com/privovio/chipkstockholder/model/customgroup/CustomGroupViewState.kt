/*
 * Screen states for a custom group: its singles, over the limit, or an error.
 */
package com.privovio.chipkstockholder.model.customgroup

sealed class CustomGroupViewState {
    data class Normal(val singles: List<CustomGroupMainSingle>) : CustomGroupViewState()

    object Limit : CustomGroupViewState()
    object Error : CustomGroupViewState()
}
