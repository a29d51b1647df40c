/*
 * Supplies a DynamicLinkBuilder resolved from the Koin scope of the given component on every
 * invocation. Nothing is cached here, so whether the same instance comes back depends on the Koin
 * definition.
 */
package com.privovio.chipkstockholder.view.stockdetail

import android.content.ComponentCallbacks

import com.privovio.chipkstockholder.model.util.DynamicLinkBuilder

import org.koin.android.ext.android.getKoinScope
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

class DynamicLinkBuilderProvider(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?
) : () -> DynamicLinkBuilder {
    override fun invoke(): DynamicLinkBuilder = callbacks.getKoinScope()
        .get(qualifier = qualifier, parameters = parameters)
}
