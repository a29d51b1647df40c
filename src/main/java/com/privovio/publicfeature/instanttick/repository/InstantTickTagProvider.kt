/*
 * Supplies a constant tag string naming the instant tick repository implementation.
 */
package com.privovio.publicfeature.instanttick.repository

internal object InstantTickTagProvider : () -> String {
    override fun invoke(): String = "InternationalFuturesInstantTickRepositoryImpl"
}
