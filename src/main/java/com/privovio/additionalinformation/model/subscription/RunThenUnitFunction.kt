/*
 * Wraps an action that returns any value into a Unit-returning function.
 */
package com.privovio.additionalinformation.model.subscription

class RunThenUnitFunction(private val action: () -> Any) : () -> Unit {
        override fun invoke(): Unit {
            action()
        }
    }
