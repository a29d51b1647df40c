/*
 * Returns the socket's toString() after its first '@', or all of it if there is none.
 */
package com.privovio.additionalinformation.ext

import okhttp3.WebSocket

fun WebSocket.toMemoryPosition(): String {
    return toString().substringAfter('@')
}
