/*
 * Pairs each user-facing outcome with the name of its string resource and maps it to the coarser
 * ErrorCode. The name is a plain string rather than an R id, so nothing checks at compile time
 * that the resource exists.
 */
package com.privovio.loginlibrary.module.variable.loginlibraryenum

/**
 * Outcome shown to the user in the login library's dialogs; [messageResName] names its text.
 */
enum class EventCode(val messageResName: String) {
    SUCCESS("loginlibrary_event_success"),
    NETWORK_ERROR("loginlibrary_event_network_error"),
    SERVER_ERROR("loginlibrary_event_server_error"),
    ACCOUNT_OR_PASSWORD_WRONG("loginlibrary_event_account_or_password_wrong"),
    VERIFY_CODE_WRONG("loginlibrary_event_verify_code_wrong"),
    WRONG_FORMAT("loginlibrary_event_wrong_format"),
    ALREADY_REGISTRY_MOBILE("loginlibrary_event_already_registry_mobile"),
    /**
     * Shares its message resource name with ALREADY_REGISTRY_MOBILE but maps to its own ErrorCode.
     */
    CELLPHONE_IS_ALREADY_REGISTRY("loginlibrary_event_already_registry_mobile"),
    GET_VERIFYCODE_FAILED("loginlibrary_event_get_verify_code_failed"),
    SEND_LETTER_FAILED("loginlibrary_event_send_letter_failed"),
    OPERATION_OVERTIME("loginlibrary_event_operation_overtime"),
    REGISTER_FAILED("loginlibrary_event_register_failed"),
    FACEBOOK_UNSUPPORTED("loginlibrary_event_facebook_unsupported");

    /** The [ErrorCode] a dialog reports for this event, or null for a success. */
    fun toErrorCode(): ErrorCode? = when (this) {
        // SUCCESS is the one constant that yields null, so callers must treat null as no error.
        SUCCESS -> null
        NETWORK_ERROR -> ErrorCode.NETWORK
        ALREADY_REGISTRY_MOBILE -> ErrorCode.ALREADY_REGISTRY_MOBILE
        CELLPHONE_IS_ALREADY_REGISTRY -> ErrorCode.CELLPHONE_IS_ALREADY_REGISTRY
        REGISTER_FAILED -> ErrorCode.REGISTER_FAILED
        VERIFY_CODE_WRONG -> ErrorCode.VERIFY_CODE_WRONG
        OPERATION_OVERTIME -> ErrorCode.OPERATION_OVERTIME
        // Every constant not listed, e.g. WRONG_FORMAT, SEND_LETTER_FAILED or
        // FACEBOOK_UNSUPPORTED, falls to SERVER; a new constant lands there too unless it is added
        // here.
        ACCOUNT_OR_PASSWORD_WRONG -> ErrorCode.ACCOUNT_OR_PASSWORD_WRONG
        else -> ErrorCode.SERVER
    }
}
