package com.privovio.discussblock.view.list

/**
 * Sent by the host of a forum list: scroll the list to its top, or nothing.
 */
enum class ScrollTopEvent {
    NONE,
    TO_TOP
}
