package com.privovio.loginlibrary.module.variable.loginlibraryenum

/**
 * The request during which an error happened.
 */
enum class ApiAction {
    DEFAULT,
    LOGIN,
    ANONYMOUS_LOGIN,
    CELLPHONE_LOGIN,
    FACEBOOK_LOGIN,
    MEMBER_PROFILE,
    AUTH,
    REGISTER,
    GET_VERIFY_CODE,
    CHECK_VERIFY_CODE
}
