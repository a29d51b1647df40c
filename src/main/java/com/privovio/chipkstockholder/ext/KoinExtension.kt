/*
 * Lets any Koin instance or scope reach the shared user scope, looked up by its fixed id in
 * ChipKLiteConfig.
 */
package com.privovio.chipkstockholder.ext

import com.privovio.chipkstockholder.stuff.ChipKLiteConfig
import org.koin.core.Koin
import org.koin.core.scope.Scope

val Scope.userScope: Scope
    get() = getKoin().getKoinUserScope()


fun Koin.getKoinUserScope(): Scope = getScope(ChipKLiteConfig.USER_SCOPE_ID)
