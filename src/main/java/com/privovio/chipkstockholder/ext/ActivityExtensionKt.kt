/*
 * Lets an Activity lazily get an AnalyticsLogger of type T from Koin, passing the Activity itself
 * as the injection parameter.
 */
package com.privovio.chipkstockholder.ext

import android.app.Activity
import com.privovio.chipkstockholder.model.analytics.AnalyticsLogger
import org.koin.android.ext.android.inject
import org.koin.core.parameter.parametersOf

inline fun <reified T : AnalyticsLogger> Activity.analytics(): Lazy<T> =
    inject(parameters = { parametersOf(this) })
