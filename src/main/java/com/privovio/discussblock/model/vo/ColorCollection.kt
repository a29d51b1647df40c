package com.privovio.discussblock.model.vo

import android.graphics.Color

object ColorCollection {
    /** A rising price is red, a falling one green. */
    @JvmField
    val PRICE_GO_UP: Int = Color.rgb(0xF2, 0x3C, 0x3C)

    @JvmField
    val PRICE_GO_DOWN: Int = Color.rgb(0x1D, 0xB2, 0x4B)

    /** The like-burst tint, warmer as the like count grows. */
    @JvmField
    val LIKE_ANIM_COLOR_ONE: Int = Color.rgb(0xFF, 0xD5, 0x4F)

    @JvmField
    val LIKE_ANIM_COLOR_TWO: Int = Color.rgb(0xFF, 0xB3, 0x00)

    @JvmField
    val LIKE_ANIM_COLOR_THREE: Int = Color.rgb(0xF9, 0xA5, 0x16)

    @JvmField
    val LIKE_ANIM_COLOR_FOUR: Int = Color.rgb(0xFF, 0x78, 0x00)

    @JvmField
    val LIKE_ANIM_COLOR_FIVE: Int = Color.rgb(0xF4, 0x51, 0x1E)

    @JvmField
    val LIKE_ANIM_COLOR_SIX: Int = Color.rgb(0xE5, 0x39, 0x35)
}
