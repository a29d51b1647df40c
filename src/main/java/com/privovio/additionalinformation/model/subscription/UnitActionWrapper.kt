/*
 * Runs a value-returning action, drops its result and exposes it as () -> Unit.
 */
package com.privovio.additionalinformation.model.subscription

/**
 * function return unit wrapper
 */
class UnitActionWrapper(private val action: () -> Any?) : () -> Unit {

    override fun invoke() {
        action.invoke()
    }
}
