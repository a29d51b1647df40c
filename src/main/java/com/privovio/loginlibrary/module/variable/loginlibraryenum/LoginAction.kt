package com.privovio.loginlibrary.module.variable.loginlibraryenum

/**
 * What the login screen does when it opens.
 */
enum class LoginAction {
    /** Shows the login page. */
    DEFAULT,
    /** Shows the login page with the saved account filled in. */
    TO_LOGIN,
    /** Logs in again with the saved credentials, without a page when it succeeds. */
    AUTO_LOGIN,
    /** Opens cellphone registration. */
    TO_REGISTER_CELLPHONE,
    /** Clears the login and shows the login page. */
    LOGOUT
}
