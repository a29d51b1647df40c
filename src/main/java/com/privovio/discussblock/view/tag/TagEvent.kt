package com.privovio.discussblock.view.tag

/**
 * What the user does on a stock tag.
 */
enum class TagEvent {
    /** Opens the stock. */
    ViewStock
}
