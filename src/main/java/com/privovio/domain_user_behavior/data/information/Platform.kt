package com.privovio.domain_user_behavior.data.information

/**
 * the platform
 */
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
         * Get [Platform] instance by integer
         *
         * @param code platform code
         */
        fun valueOf(code: Int): Platform = when (code) {
            // A new Platform object needs its own branch here, or its code comes back as Other.
            // Other(1) built directly never equals IOS, which compares by identity.
            IOS.code -> IOS
            Android.code -> Android
            Web.code -> Web
            Pc.code -> Pc
            Huawei.code -> Huawei
            else -> Other(code)
        }
    }
}
