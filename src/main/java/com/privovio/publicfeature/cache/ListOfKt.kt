@file:JvmName("ListOfKt")

package com.privovio.publicfeature.cache

/**
 * Create [ListOf] object
 */
inline fun <reified T : Any> ListOf(): ListOf = ListOf(T::class.java)
