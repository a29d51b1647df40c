package com.privovio.chipkstockholder.di

import android.content.Context
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.parameter.parametersOf
import org.koin.core.scope.Scope

/**
 * A Function0 returning ParametersHolder, so it can be passed as Koin parameters; the context is
 * resolved on each call.
 */
internal class AndroidContextParametersProvider(
    private val context: Context?,
    private val scope: Scope
) : Function0<ParametersHolder> {
    // Falls back to the Koin android context when no context is given.
    override fun invoke(): ParametersHolder = parametersOf(context ?: scope.androidContext())
}
