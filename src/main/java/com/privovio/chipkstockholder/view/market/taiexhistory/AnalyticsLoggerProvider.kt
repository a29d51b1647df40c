/*
 * Wraps a Koin lookup of AnalyticsLogger in a no-argument function: each invoke resolves it from
 * the given component's Koin scope, passing the stored qualifier and parameter producer through
 * unchanged.
 */
package com.privovio.chipkstockholder.view.market.taiexhistory

import android.content.ComponentCallbacks
import com.privovio.chipkstockholder.view.web.analytics.AnalyticsLogger
import org.koin.android.ext.android.getKoinScope
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

private class AnalyticsLoggerProvider(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?
) : () -> AnalyticsLogger {
    override fun invoke(): AnalyticsLogger =
        callbacks.getKoinScope().get(AnalyticsLogger::class, qualifier, parameters)
}
