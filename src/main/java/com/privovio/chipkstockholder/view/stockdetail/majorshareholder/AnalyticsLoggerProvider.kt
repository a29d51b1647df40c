/*
 * Each call fetches an AnalyticsLogger from the Koin scope of the given ComponentCallbacks, rather
 * than caching one.
 */
package com.privovio.chipkstockholder.view.stockdetail.majorshareholder

import android.content.ComponentCallbacks
import com.privovio.chipkstockholder.view.web.analytics.AnalyticsLogger
import org.koin.android.ext.android.getKoinScope
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

class AnalyticsLoggerProvider(
        private val componentCallbacks: ComponentCallbacks,
        private val qualifier: Qualifier?,
        private val parametersProducer: (() -> ParametersHolder)? = null
) : () -> AnalyticsLogger {
    override fun invoke(): AnalyticsLogger {
        // The optional qualifier and parameter producer go straight to the scope lookup. With a
        // null qualifier, the default binding is used.
        return componentCallbacks.getKoinScope().get(AnalyticsLogger::class, qualifier, parametersProducer)
    }
}
