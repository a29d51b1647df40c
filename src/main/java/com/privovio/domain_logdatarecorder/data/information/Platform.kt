/*
 * Models a client platform as a sealed set keyed by integer code: five singletons hold codes 1 to
 * 5, and Other wraps any code outside that list.
 */
package com.privovio.domain_logdatarecorder.data.information

sealed class Platform(open val code: Int) {
    /**
     * iOS platform
     */
    object IOS : Platform(1)

    /**
     * android platform
     */
    object Android : Platform(2)

    /**
     * web platform
     */
    object Web : Platform(3)

    /**
     * pc platform
     */
    object Pc : Platform(4)

    /**
     * huawei platform
     */
    object Huawei : Platform(5)

    /**
     * other platform
     */
    data class Other(override val code: Int) : Platform(code)

    companion object {
        /**
         * Returns the singleton whose code matches, so valueOf(2) gives Android, while valueOf(9)
         * gives Other(9) and keeps the original code.
         */
        fun valueOf(code: Int): Platform = when (code) {
            IOS.code -> IOS
            Android.code -> Android
            Web.code -> Web
            Pc.code -> Pc
            Huawei.code -> Huawei
            else -> Other(code)
        }
    }
}
