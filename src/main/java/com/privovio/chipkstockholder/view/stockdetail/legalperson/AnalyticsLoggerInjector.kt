/*
 * Resolves an AnalyticsLogger from the Koin scope of the given component each time the function is
 * invoked, passing along the optional qualifier and parameters.
 */
package com.privovio.chipkstockholder.view.stockdetail.legalperson

import android.content.ComponentCallbacks
import com.privovio.chipkstockholder.view.web.analytics.AnalyticsLogger
import org.koin.android.ext.android.getKoinScope
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

/**
 * 注入 [AnalyticsLogger]
 */
private class AnalyticsLoggerInjector(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?,
) : (() -> AnalyticsLogger) {

    override fun invoke(): AnalyticsLogger {
        // Each call does a new lookup in that scope, so whether callers share one logger depends
        // on how it is declared in Koin.
        return callbacks.getKoinScope().get(qualifier = qualifier, parameters = parameters)
    }
}
