/*
 * Data-class key pairing a subscribe channel with a string value, compared by both fields.
 */
package com.privovio.additionalinformation.model.subscription

import com.privovio.additionalinformation.model.remote.ISubscribeChannel

data class SubscriptionKey(val base: ISubscribeChannel, val value: String) {
    companion object {
        /**
         * Every call with the same base yields an equal key.
         */
        fun forTypeAll(base: ISubscribeChannel) =
            SubscriptionKey(
                base = base,
                value = ""
            )
    }
}
