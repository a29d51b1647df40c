package com.privovio.chipkstockholder.model.stock

/**
 * Subject kind; DEFAULT is the preset value, distinct from STOCK and ETF.
 */
enum class SubjectType {
    /**預設*/
    DEFAULT,

    /**個股*/
    STOCK,

    /**ETF*/
    ETF,
}
