/*
 * Computes an MD5 hex digest of the bytes a caller's block feeds in. One MessageDigest is reused
 * per thread, because a single instance cannot be shared safely across threads.
 */
package com.privovio.publicfeature.cache

import java.security.MessageDigest

private val md5ThreadLocal: ThreadLocal<MessageDigest> by lazy { ThreadLocal() }

fun md5(updateBlock: (MessageDigest) -> Unit): String {
    val md5 = getThreadSafeMd5MessageDigest()
    md5.reset() //ignore previous update
    updateBlock(md5)
    return md5.digest().toHexString()
}

private fun getThreadSafeMd5MessageDigest(): MessageDigest {
    val messageDigestThreadLocal = md5ThreadLocal
    var messageDigest = messageDigestThreadLocal.get()
    // A thread's MessageDigest is created on that thread's first call.
    if (messageDigest == null) {
        messageDigest = MessageDigest.getInstance("MD5")
        messageDigestThreadLocal.set(messageDigest)
    }
    return messageDigest
}

private fun ByteArray.toHexString(): String {
    return with(StringBuilder()) {
        this@toHexString.forEach { byte ->
            Integer.toHexString(0xFF and byte.toInt()).also { hex ->
                if (hex.length == 1) {
                    // Pads one-digit values so each byte yields two characters. For example, 0x0a
                    // gives "0a" rather than "a", and a full digest is 32 characters.
                    this.append("0")
                    this.append(hex)
                } else {
                    this.append(hex)
                }
            }
        }
        return@with this.toString()
    }
}
