package com.privovio.additionalinformation.model.subscription

/**
 * Redirect api data type.
 */
sealed class RedirectParam(open val configuration: SubscriptionConfiguration) {
    /**
     * Use for real time channel.
     *
     * @property configuration
     * @property valueSet The subscription value.
     * @property providerId The latest unique message id.
     */
    data class RealTime(
        override val configuration: SubscriptionConfiguration.RealTime,
        val valueSet: Set<String>? = null,
        val providerId: Long? = null,
    ) : RedirectParam(configuration)

    /**
     * Use for additional channel.
     *
     * @property configuration
     */
    data class Addition(
        override val configuration: SubscriptionConfiguration.Additional
    ) : RedirectParam(configuration)
}
