package com.privovio.loginlibrary.module.callback

/**
 * Receives the verify code read from an SMS.
 */
interface OnSmsMessageReceived {
    fun onCellphoneRegistryCodeReceived(verifyCode: String)
}
