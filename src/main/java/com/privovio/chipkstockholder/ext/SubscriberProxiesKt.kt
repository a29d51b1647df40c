/*
 * Adds subscribeBy helpers with named, optional callbacks to the AutoDispose subscribe proxies.
 * Each helper compares its arguments with the shared private defaults. When they are unchanged, it
 * calls the proxy's shorter subscribe overload; otherwise it passes all callbacks. Unhandled
 * errors still reach RxJavaPlugins.onError as OnErrorNotImplementedException.
 */
package com.privovio.chipkstockholder.ext

import autodispose2.CompletableSubscribeProxy
import autodispose2.FlowableSubscribeProxy
import autodispose2.MaybeSubscribeProxy
import autodispose2.ObservableSubscribeProxy
import autodispose2.SingleSubscribeProxy
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.exceptions.OnErrorNotImplementedException
import io.reactivex.rxjava3.plugins.RxJavaPlugins

// Default callbacks; when they are passed unchanged, the shorter subscribe overloads are used.
private val defaultOnError: (Throwable) -> Unit = { RxJavaPlugins.onError(OnErrorNotImplementedException(it)) }
/**
 * Both no-op defaults ignore their argument, so the casts of defaultOnNext to (T) -> Unit below
 * work for any element type.
 */
private val defaultOnNext: (Any) -> Unit = {}
private val defaultOnComplete: () -> Unit = {}

fun <T : Any> ObservableSubscribeProxy<T>.subscribeBy(
    onError: (Throwable) -> Unit = defaultOnError,
    onComplete: () -> Unit = defaultOnComplete,
    onNext: (T) -> Unit = defaultOnNext as (T) -> Unit
): Disposable =
    when {
        // Lambdas compare by identity, so only an omitted argument matches. For example,
        // subscribeBy(onNext = f) takes subscribe(f), while subscribeBy(onError = g) takes the
        // three-argument overload with the no-op completion.
        onError == defaultOnError && onComplete == defaultOnComplete ->
            subscribe(onNext)
        else -> subscribe(onNext, onError, onComplete)
    }

fun <T : Any> FlowableSubscribeProxy<T>.subscribeBy(
    onError: (Throwable) -> Unit = defaultOnError,
    onComplete: () -> Unit = defaultOnComplete,
    onNext: (T) -> Unit = defaultOnNext as (T) -> Unit
): Disposable =
    when {
        onError == defaultOnError && onComplete == defaultOnComplete ->
            subscribe(onNext)
        else -> subscribe(onNext, onError, onComplete)
    }

fun <T : Any> SingleSubscribeProxy<T>.subscribeBy(
    onError: (Throwable) -> Unit = defaultOnError,
    onSuccess: (T) -> Unit = defaultOnNext as (T) -> Unit
): Disposable =
    when {
        // Single has no completion signal, so only onError decides the overload.
        onError == defaultOnError -> subscribe(onSuccess)
        else -> subscribe(onSuccess, onError)
    }

fun <T : Any> MaybeSubscribeProxy<T>.subscribeBy(
    onError: (Throwable) -> Unit = defaultOnError,
    onComplete: () -> Unit = defaultOnComplete,
    onSuccess: (T) -> Unit = defaultOnNext as (T) -> Unit
): Disposable =
    when {
        onError == defaultOnError && onComplete == defaultOnComplete ->
            subscribe(onSuccess)
        else -> subscribe(onSuccess, onError, onComplete)
    }

fun CompletableSubscribeProxy.subscribeBy(
    onError: (Throwable) -> Unit = defaultOnError,
    onComplete: () -> Unit = defaultOnComplete
): Disposable =
    when {
        // Completable emits no items, so onComplete is the success callback and only onError picks
        // the overload.
        onError == defaultOnError -> subscribe(onComplete)
        else -> subscribe(onComplete, onError)
    }
