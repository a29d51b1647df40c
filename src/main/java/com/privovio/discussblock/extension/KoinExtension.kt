package com.privovio.discussblock.extension

import android.content.ComponentCallbacks
import com.privovio.discussblock.di.DISCUSS_BLOCK_USER_SCOPE_QUALIFIER
import org.koin.android.ext.android.getKoin
import org.koin.core.scope.Scope

/**
 * Get user scope.
 *
 * @return if not exists, create an new one.
 */
internal fun Scope.getUserScope(): Scope {
    // The scope id is fixed, so every caller shares one user scope. The ComponentCallbacks
    // overload uses the same id and gets the same instance.
    return getKoin().getOrCreateScope("discuss_user_scope_id", DISCUSS_BLOCK_USER_SCOPE_QUALIFIER)
}

/**
 * Get user scope.
 *
 * @return if not exists, create an new one.
 */
internal fun ComponentCallbacks.getUserScope(): Scope {
    return getKoin().getOrCreateScope("discuss_user_scope_id", DISCUSS_BLOCK_USER_SCOPE_QUALIFIER)
}
