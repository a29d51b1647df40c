package com.privovio.loginlibrary.module.variable.loginlibraryenum

/**
 * Error reported to the register and verify listeners.
 */
enum class ErrorCode {
    NETWORK,
    SERVER,
    AUTHTOKEN_IN_VALID,
    ACCOUNT_OR_PASSWORD_WRONG,
    ALREADY_REGISTRY_MOBILE,
    CELLPHONE_IS_ALREADY_REGISTRY,
    VERIFY_CODE_WRONG,
    OPERATION_OVERTIME,
    REGISTER_FAILED
}
