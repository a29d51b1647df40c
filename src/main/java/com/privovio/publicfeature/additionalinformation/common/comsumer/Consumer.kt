/*
 * Single-method fun interface, so a lambda can receive each RealtimeAction.
 */
package com.privovio.publicfeature.additionalinformation.common.comsumer

fun interface Consumer {
    fun onReceive(action:RealtimeAction)
}
