package com.privovio.hoverlog.hover

import android.view.View

/**
 * What a hover menu section shows when it is selected.
 */
interface Content {
    fun getView(): View

    /** Whether the content takes the whole screen below the tabs. */
    fun isFullscreen(): Boolean

    fun onShown()

    fun onHidden()
}
