package com.privovio.chipkstockholder.model.util

import com.privovio.chipkstockholder.stuff.ChipKLiteConfig
import org.koin.core.context.GlobalContext
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

/**
 * Opens and closes the Koin scope that holds the signed-in user's use cases (the user scope, id
 * [ChipKLiteConfig.USER_SCOPE_ID]). Closing it drops every scoped use case, so the next user starts
 * with new ones.
 */
object UserScopeControl {

    /** The user scope's qualifier: the one the app's use case modules declare their scope with. */
    private val USER_SCOPE_QUALIFIER = named("app_chipk_stock_holder_user_scope")

    fun hasScope(): Boolean =
        GlobalContext.get().getScopeOrNull(ChipKLiteConfig.USER_SCOPE_ID) != null

    fun createScope(): Scope =
        GlobalContext.get().getOrCreateScope(ChipKLiteConfig.USER_SCOPE_ID, USER_SCOPE_QUALIFIER)

    /**
     * 登出時: close the current user scope and open a new one.
     */
    fun reCreate(): Scope {
        GlobalContext.get().getScopeOrNull(ChipKLiteConfig.USER_SCOPE_ID)?.close()
        return createScope()
    }
}
