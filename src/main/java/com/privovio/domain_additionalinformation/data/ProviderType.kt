package com.privovio.domain_additionalinformation.data

/**
 * Kind of WebSocket provider a subscription asks for; [value] is the name on the wire.
 */
enum class ProviderType(val value: String) {
    I_REALTIME_PROVIDER("IRealtimeProvider");

    companion object {
        /**
         * The type whose wire name is [value], or null when none is.
         */
        fun of(value: String): ProviderType? = values().firstOrNull { it.value == value }
    }
}
