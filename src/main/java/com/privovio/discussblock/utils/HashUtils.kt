package com.privovio.discussblock.utils

import java.security.MessageDigest

/**
 * The hex MD5 of what [updateBlock] feeds the digest (the shared helper of publicfeature).
 */
fun md5(updateBlock: (MessageDigest) -> Unit): String =
    com.privovio.publicfeature.cache.md5(updateBlock)
