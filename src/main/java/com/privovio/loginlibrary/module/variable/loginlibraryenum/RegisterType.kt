/*
 * Plain enum; renaming a constant changes its name() and valueOf() results.
 */
package com.privovio.loginlibrary.module.variable.loginlibraryenum

/**
 * Registration under way.
 */
enum class RegisterType {
    NO_SELECT,
    CELLPHONE,
    FACEBOOK
}
