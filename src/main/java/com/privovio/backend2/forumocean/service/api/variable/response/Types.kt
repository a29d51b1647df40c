/*
 * Answer-side club position enum, read by Gson from the serialized names "0" to "4", with a lookup
 * by number.
 */
package com.privovio.backend2.forumocean.service.api.variable.response

import com.google.gson.annotations.SerializedName

/** A member position as answered. */
enum class GroupPositionInfo(val value: Int) {
    @SerializedName("0")
    NON_MEMBER(0),
    @SerializedName("1")
    VISITOR(1),
    @SerializedName("2")
    NORMAL(2),
    @SerializedName("3")
    MANAGEMENT(3),
    @SerializedName("4")
    PRESIDENT(4);

    companion object {
        /**
         * Here fromValue(2) gives NORMAL, while the request-side GroupPosition.fromValue(2) gives
         * MANAGEMENT.
         */
        @JvmStatic
        fun fromValue(value: Int): GroupPositionInfo? = values().firstOrNull { it.value == value }
    }
}
