/*
 * Lists the kinds of log event, each with a color resource id.
 */
package com.privovio.hoverlog

enum class EventType(val color: Int) {
    FIREBASE(R.color.color_ff9023),
    USER_BEHAVIOR(R.color.color_fe99b6),
    TRIAL_CHECK(R.color.color_3196c1),
    APPS_FLYER(R.color.color_9c27b0)
}
