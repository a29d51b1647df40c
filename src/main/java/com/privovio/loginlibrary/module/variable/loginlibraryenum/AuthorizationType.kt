package com.privovio.loginlibrary.module.variable.loginlibraryenum

/**
 * Kind of paid authorization a member holds.
 */
enum class AuthorizationType {
    FREE,
    MOBILE_PAID,
    COMPUTER_PAID
}
