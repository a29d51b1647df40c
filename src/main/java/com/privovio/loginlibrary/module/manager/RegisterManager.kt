package com.privovio.loginlibrary.module.manager

import android.content.Context
import com.privovio.loginlibrary.module.callback.OnCustomDialogDismissListener
import com.privovio.loginlibrary.module.callback.OnRegisterResultListener
import com.privovio.loginlibrary.module.provider.rule.RegisterProvider
import com.privovio.loginlibrary.module.variable.loginlibraryenum.RegisterType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * State and rules of a registration: the type under way, the verified cellphone and its code, and
 * the input checks.
 */
class RegisterManager(
    private val registerProvider: RegisterProvider,
    private val scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
) {

    /** Result of [checkCellphoneInput]. */
    class RegisterCheckInputResult(
        val isAccountOk: Boolean,
        val isPasswordOk: Boolean,
        val isPasswordSameAgain: Boolean
    )

    private var currentRegisterType = RegisterType.NO_SELECT

    val registerType: RegisterType
        get() = currentRegisterType

    var onRegisterResultListener: OnRegisterResultListener? = null

    /**
     * Whether the registered account may be given its password now: true once the server accepted
     * the registration, null before any.
     */
    var allowChangePassword: Boolean? = null

    /** The password chosen during the registration. */
    var newPassword: String? = null

    /** The cellphone and the SMS code the verify page accepted. */
    var verifiedCountryCode: String? = null
    var verifiedCellphone: String? = null
    var verifiedCode: String? = null

    fun setRegisterType(type: RegisterType) {
        currentRegisterType = type
    }

    /** Remembers the cellphone whose verify code the server accepted. */
    fun setVerified(countryCode: String, cellphone: String, verifyCode: String) {
        verifiedCountryCode = countryCode
        verifiedCellphone = cellphone
        verifiedCode = verifyCode
    }

    /**
     * Checks the registration input: a mobile number (9 digits after an optional leading 0,
     * starting with 9), a password of 6 to 16 letters and digits, and the same password again.
     */
    fun checkCellphoneInput(cellphone: String, password: String, passwordAgain: String): RegisterCheckInputResult {
        return RegisterCheckInputResult(
            isAccountOk = isCellphoneValid(cellphone),
            isPasswordOk = isPasswordValid(password),
            isPasswordSameAgain = password == passwordAgain
        )
    }

    /**
     * Sends the registration of [cellphone] with [password], using the verify code accepted for it.
     * [success] runs after the server created the account; [failure] otherwise (also when no code
     * was verified for this cellphone).
     */
    fun sendCellphoneRegistryRequest(
        countryCode: String,
        cellphone: String,
        password: String,
        context: Context,
        dialogListener: OnCustomDialogDismissListener,
        success: (Unit) -> Unit,
        failure: (Throwable?) -> Unit
    ) {
        val code = verifiedCode
        if (code == null || verifiedCellphone != cellphone) {
            failure(IllegalStateException("cellphone not verified"))
            return
        }
        scope.launch {
            registerProvider.registerCellphone(countryCode, cellphone, code, password)
                .onSuccess {
                    allowChangePassword = true
                    newPassword = password
                    onRegisterResultListener?.onRegisterCellphoneSuccess()
                    success(Unit)
                }
                .onFailure { failure(it) }
        }
    }

    companion object {
        private val CELLPHONE = Regex("^0?9\\d{8}$")
        private val PASSWORD = Regex("^[A-Za-z0-9]{6,16}$")

        @JvmStatic
        fun isCellphoneValid(cellphone: String): Boolean = CELLPHONE.matches(cellphone.trim())

        @JvmStatic
        fun isPasswordValid(password: String): Boolean = PASSWORD.matches(password)
    }
}
