package com.privovio.backend2.billing.service.common

import com.google.gson.annotations.SerializedName
import java.util.Date

/**
 * What the member has paid for. The stand-in server answers [State.Free] (unpaid).
 *
 * @property state the member's plan
 * @property expireTime when the paid plan ends (epoch 0 for none)
 */
class Authorization(
    @SerializedName("state")
    val state: State = State.Free,
    @SerializedName("expireTime")
    private val expireTimeSeconds: Long? = null
) {
    val expireTime: Date
        get() = Date((expireTimeSeconds ?: 0L) * 1000L)

    enum class State {
        /** Not paid. */
        @SerializedName("Free")
        Free,

        /** Paid on the desktop service. */
        @SerializedName("Pc")
        Pc,

        /** Paid in the app. */
        @SerializedName("Phone")
        Phone
    }
}
