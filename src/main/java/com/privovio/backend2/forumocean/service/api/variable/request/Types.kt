/*
 * Request-side enums that Gson writes by their serialized names: how a club may be joined, a
 * member's position in a club, and an emoji reaction.
 */
package com.privovio.backend2.forumocean.service.api.variable.request

import com.google.gson.annotations.SerializedName

/** Who may join a club. */
enum class GroupJoinType {
    @SerializedName("Public")
    Public,
    @SerializedName("Private")
    Private
}

/** A member position in a club. */
enum class GroupPosition(val value: Int) {
    /**
     * These numbers differ from the answer-side GroupPositionInfo, where 1 is VISITOR and NORMAL
     * is 2, so a position number cannot be copied across unchanged.
     */
    @SerializedName("0")
    NOT_JOINED(0),
    @SerializedName("1")
    NORMAL(1),
    @SerializedName("2")
    MANAGEMENT(2),
    @SerializedName("3")
    PRESIDENT(3);

    companion object {
        /**
         * Linear search by number; an unlisted number such as 4 gives null.
         */
        @JvmStatic
        fun fromValue(value: Int): GroupPosition? = values().firstOrNull { it.value == value }
    }
}

/** An emoji reaction. */
enum class ReactionType(val value: Int) {
    @SerializedName("0")
    NONE(0),
    @SerializedName("1")
    LIKE(1),
    @SerializedName("2")
    DISLIKE(2),
    @SerializedName("3")
    LAUGH(3),
    @SerializedName("4")
    MONEY(4),
    @SerializedName("5")
    SHOCK(5),
    @SerializedName("6")
    CRY(6),
    @SerializedName("7")
    ANGRY(7);

    companion object {
        /**
         * Returns the constant whose value matches, e.g. 3 gives LAUGH; any number outside 0 to 7
         * gives null.
         */
        @JvmStatic
        fun fromValue(value: Int): ReactionType? = values().firstOrNull { it.value == value }
    }
}
