package com.privovio.chipkstockholder.model.intent

/**
 * These are key names for notification payload fields. The sender must use these exact strings.
 */
object NotificationFormat {

    /** common target type. */
    const val COMMON_TARGET_TYPE = "commonTargetType"

    /** common parameter. */
    const val COMMON_PARAMETER = "commonParameter"
}
