/*
 * Enumerates notification target kinds by integer codes 1 to 5, with a lookup that turns a
 * received code back into its constant.
 */
package com.privovio.chipkstockholder.model.intent

import kotlin.jvm.JvmStatic

/**
 * 通知格式
 */
enum class CommonTargetType(val value: Int) {
    CUSTOM_GROUP_PAGE(1),
    ROOM_ID(2),
    ANNOUNCEMENT(3),
    WEB_URL(4),
    MEDIA_ID(5);

    companion object {

        /**
         * get common target type
         *
         * @param value value
         */
        @JvmStatic
        fun valueOf(value: Int): CommonTargetType? {
            // Linear scan over all constants; an unknown code such as 0 or 6 yields null.
            values().forEach {
                if (it.value == value) return it
            }
            return null
        }
    }
}
