package com.privovio.backend2.base.model.dispatcher

/**
 * The backend client's name for [com.privovio.core.DispatcherProvider]: one type under two names.
 */
typealias DispatcherProvider = com.privovio.core.DispatcherProvider

/**
 * The backend client's callers build their provider with `DefaultDispatcherProvider()`: this gives
 * them the one [com.privovio.core.DefaultDispatcherProvider].
 */
@Suppress("FunctionName")
fun DefaultDispatcherProvider(): DispatcherProvider = com.privovio.core.DefaultDispatcherProvider
