package com.privovio.domain_additionalinformation.exception

/**
 * A failure of the WebSocket connection.
 */
open class WebSocketException(
    val throwable: Throwable?
) : Exception(throwable)

/**
 * The connection failed and is being retried; [retryCount] is the retry about to run.
 */
class WebSocketRetryFailedException(
    val retryCount: Int,
    val retrySourceException: Throwable?
) : WebSocketException(retrySourceException)

/**
 * The connection failed and every retry is used up.
 */
class WebSocketFailureException(
    val retryCount: Int,
    val failureException: Throwable?
) : WebSocketException(failureException)
