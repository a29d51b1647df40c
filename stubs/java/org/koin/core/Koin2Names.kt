// Stand-in for Koin 2.x's org.koin.core.KoinComponent and org.koin.core.get (Koin 3 moved them to org.koin.core.component).
package org.koin.core

import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

typealias KoinComponent = org.koin.core.component.KoinComponent

inline fun <reified T : Any> KoinComponent.get(
    qualifier: Qualifier? = null,
    noinline parameters: ParametersDefinition? = null
): T = getKoin().get(qualifier, parameters)
