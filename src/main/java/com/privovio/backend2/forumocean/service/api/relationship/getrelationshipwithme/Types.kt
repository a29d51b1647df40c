/*
 * Gson shape of how a member relates to the caller, with the relationship kept as a raw Int, plus
 * an enum that names each number.
 */
package com.privovio.backend2.forumocean.service.api.relationship.getrelationshipwithme

import com.google.gson.annotations.SerializedName

data class RelationshipWithMe(
    @SerializedName("memberId") val memberId: Long? = null,
    @SerializedName("relationshipType") val relationshipType: Int? = null
)

/** How another member relates to me. */
enum class RelationShip(val value: Int) {
    @SerializedName("0")
    None(0),
    @SerializedName("1")
    Following(1),
    @SerializedName("2")
    Follower(2),
    @SerializedName("3")
    FollowEachOther(3),
    @SerializedName("4")
    Blocking(4),
    @SerializedName("5")
    Blocker(5),
    @SerializedName("6")
    BlockEachOther(6);

    companion object {
        /**
         * Linear search of the constants by number, e.g. 3 gives FollowEachOther, while an
         * unlisted number such as 7 gives null; Gson itself reads and writes the constants through
         * their serialized names "0" to "6".
         */
        @JvmStatic
        fun fromValue(value: Int): RelationShip? = values().firstOrNull { it.value == value }
    }
}
