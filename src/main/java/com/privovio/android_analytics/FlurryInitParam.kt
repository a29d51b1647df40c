/*
 * Holds the Flurry builder options used by AnalyticAdapter.init. By default it enables verbose
 * logging and crash capture, uses a 10000 ms session continuation, and reads the key from a string
 * resource.
 */
package com.privovio.android_analytics

import android.util.Log

import androidx.annotation.StringRes

import kotlin.jvm.JvmOverloads

data class FlurryInitParam @JvmOverloads constructor(
    val isWithLogEnabled: Boolean = true,
    val isWithCaptureUncaughtExceptions: Boolean = true,
    val withContinueSessionMillis: Long = 10000,
    val withLogLevel: Int = Log.VERBOSE,
    @StringRes val flurryApiKey: Int = R.string.flurry_api_key
)
