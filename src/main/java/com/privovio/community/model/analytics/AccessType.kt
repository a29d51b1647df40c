package com.privovio.community.model.analytics

/** Whether the member who did something is a paying (pro) member; [value] is the logged parameter. */
enum class AccessType(val value: String) {
    Pro("Pro"),
    Free("Free");

    companion object {
        @JvmStatic
        fun getType(isPro: Boolean): AccessType = if (isPro) Pro else Free
    }
}
