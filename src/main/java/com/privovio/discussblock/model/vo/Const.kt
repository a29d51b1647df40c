package com.privovio.discussblock.model.vo

import java.util.Locale

object Const {
    /**
     * Locale for every formatted date and number and for cache keys.
     */
    @JvmField
    val DEFAULT_LOCALE: Locale = Locale.TAIWAN
}
