/*
 * Classifies a transaction as BID, ASK or NEUTRAL, and Tick defaults to NEUTRAL.
 */
package com.privovio.publicfeature.instanttick

enum class TransactionType {
    BID, ASK, NEUTRAL
}
