package com.privovio.chipkstockholder.view.reselect

/**
 * A tab of the host that the user selected again while it was selected, by the tab's tag.
 */
data class TabReselect(val tag: String)
