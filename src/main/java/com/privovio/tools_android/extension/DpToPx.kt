package com.privovio.tools_android.extension

import android.content.res.Resources

/**
 * This many dp, in pixels of the device's screen.
 */
fun Int.dpToPx(): Float = this * Resources.getSystem().displayMetrics.density
