package com.privovio.chipkstockholder.model.room.useroperation

/**
 * User operation list, mapped by [value]
 */
enum class Operation(val value: Int) {
    /**
     * When open app, will record it
     */
    OPEN_APP(1),

    /**
     * Leave stock detail page
     */
    LEAVE_STOCK_DETAIL(2),

    /**
     * When user accept to score app
     */
    ACCEPT_TO_SCORE_APP(3),

    /**
     * When user reject to score app
     */
    REJECT_TO_SCORE_APP(4);

    /**
     * getByValue returns null when value is null or matches no entry. Lookup scans all entries in
     * order.
     */
    companion object {
        @JvmStatic
        fun getByValue(value: Int?): Operation? =
            values().find { it.value == value }
    }
}
