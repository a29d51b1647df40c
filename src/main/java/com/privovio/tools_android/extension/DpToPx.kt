package com.privovio.tools_android.extension

import android.content.res.Resources
import kotlin.math.roundToInt

/**
 * This many dp, in pixels of the device's screen.
 */
fun Int.dpToPx(): Int = (this * Resources.getSystem().displayMetrics.density).roundToInt()
