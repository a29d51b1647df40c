package com.privovio.chipkstockholder.model.market

/**
 * LongPolling with status code is -1 that can't call again.
 */
class NotContinueException(val commKey: String) : Exception("The $commKey should not continue do LongPolling because statusCode is -1.")
