package com.privovio.loginlibrary.module.variable.loginlibraryenum

/**
 * How the member logged in. [DEFAULT] is no login yet.
 */
enum class LoginType {
    DEFAULT,
    GUEST,
    AUTO_GUEST,
    ACCOUNT,
    AUTO_LOGIN,
    CELLPHONE,
    CELLPHONE_REGISTER,
    FACEBOOK,
    FACEBOOK_REGISTER;

    companion object {
        /** The type stored under [name]; an unknown name gives [DEFAULT]. */
        @JvmStatic
        fun fromName(name: String?): LoginType = values().firstOrNull { it.name == name } ?: DEFAULT
    }
}
