package com.privovio.loginlibrary.module.manager

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import com.privovio.loginlibrary.module.callback.OnSmsMessageReceived
import com.privovio.loginlibrary.module.response.ErrorResponse
import com.privovio.loginlibrary.module.service.base.ServiceManager
import com.privovio.loginlibrary.module.service.base.SimpleImplOnServiceResult
import com.privovio.loginlibrary.module.service.mobileservice.cellphone.CellphoneCheckVerifyCodeService
import com.privovio.loginlibrary.module.service.mobileservice.cellphone.CellphoneGetVerifyCodeService
import com.privovio.loginlibrary.module.variable.loginlibraryenum.EventCode
import java.net.UnknownHostException

/**
 * Verify manager.<br>
 * There will handle verify function related.
 */
class VerifyManager {

    /**
     * Send cellphone verify request to server, check the cellphone verify code.
     *
     * @param param service param. @see CellphoneCheckVerifyCodeService.Param
     * @param callback Verify result will callback from this function if success, else won't call.
     * @param errorCallback Error event code will callback from this function.
     */
    fun sendNewCheckVerifyCodeRequest(
        context: Context,
        serviceManager: ServiceManager,
        param: CellphoneCheckVerifyCodeService.Param,
        callback: ((CellphoneCheckVerifyCodeService.CellphoneCheckVerifyCode) -> Unit)?,
        errorCallback: ((EventCode) -> Unit)?
    ) {
        val service = CellphoneCheckVerifyCodeService().apply {
            setResultEvent(object : SimpleImplOnServiceResult<CellphoneCheckVerifyCodeService.CellphoneCheckVerifyCode>(context) {
                override fun onCheckException(exception: Exception) {
                    super.onCheckException(exception)
                    // Only a failed host lookup counts as a network problem. Every other exception
                    // reaches the caller as SERVER_ERROR.
                    val eventCode = if (exception is UnknownHostException) {
                        EventCode.NETWORK_ERROR
                    } else {
                        EventCode.SERVER_ERROR
                    }
                    // With no errorCallback, the failure ends after the base handling and the
                    // caller gets no signal.
                    errorCallback?.invoke(eventCode)
                }

                override fun onCheckServerError(error: ErrorResponse.Error) {
                    super.onCheckServerError(error)
                    // Only code 2 is told apart. Any other server code, including unknown ones,
                    // collapses to SERVER_ERROR.
                    val eventCode = when (error.code) {
                        2 -> EventCode.VERIFY_CODE_WRONG
                        else -> EventCode.SERVER_ERROR
                    }
                    errorCallback?.invoke(eventCode)
                }

                // The result is passed on whatever its isSuccess value, so callers must check it
                // to tell a rejected code from an accepted one.
                override fun onCheckResponse(result: CellphoneCheckVerifyCodeService.CellphoneCheckVerifyCode) {
                    callback?.invoke(result)
                }
            })
        }
        // The result event is set before the request starts, so the service has its handler in
        // place when any outcome arrives.
        service.startGetServiceBackgroundThread(param, serviceManager)
    }

    /**
     * Send verify request to server, get the verify code.
     *
     * @param showCountryCode display country code.
     * @param cellphone register cellphone.
     * @param callback Verify result will callback from this function if success, else won't call.
     * @param errorCallback Error event code will callback from this function.
     */
    fun sendNewGetVerifyCodeRequest(
        showCountryCode: String,
        cellphone: String,
        activity: AppCompatActivity,
        serviceManager: ServiceManager,
        callback: ((CellphoneGetVerifyCodeService.CellphoneGetVerifyCode) -> Unit)?,
        errorCallback: ((EventCode) -> Unit)?
    ) {
        val param = CellphoneGetVerifyCodeService.Param(showCountryCode, cellphone)
        val service = CellphoneGetVerifyCodeService().apply {
            // The activity serves as the context for the base error handling.
            setResultEvent(object : SimpleImplOnServiceResult<CellphoneGetVerifyCodeService.CellphoneGetVerifyCode>(activity) {
                override fun onCheckException(exception: Exception) {
                    super.onCheckException(exception)
                    val eventCode = if (exception is UnknownHostException) {
                        EventCode.NETWORK_ERROR
                    } else {
                        EventCode.SERVER_ERROR
                    }
                    errorCallback?.invoke(eventCode)
                }

                override fun onCheckServerError(error: ErrorResponse.Error) {
                    super.onCheckServerError(error)
                    // -1 gives the same result as the else branch. The other listed codes each get
                    // their own event code for the caller.
                    val eventCode = when (error.code) {
                        -1 -> EventCode.SERVER_ERROR
                        9001 -> EventCode.WRONG_FORMAT
                        3 -> EventCode.ALREADY_REGISTRY_MOBILE
                        4 -> EventCode.GET_VERIFYCODE_FAILED
                        5 -> EventCode.SEND_LETTER_FAILED
                        else -> EventCode.SERVER_ERROR
                    }
                    errorCallback?.invoke(eventCode)
                }

                override fun onCheckResponse(result: CellphoneGetVerifyCodeService.CellphoneGetVerifyCode) {
                    callback?.invoke(result)
                }
            })
        }
        service.startGetServiceBackgroundThread(param, serviceManager)
    }

    companion object {

        /**
         * Being a set, adding the same observer twice keeps one entry. It lives in the companion,
         * so it is shared by every VerifyManager, and entries stay referenced until removeObserver
         * is called.
         */
        private var observers: MutableSet<OnSmsMessageReceived> = mutableSetOf()

        /**
         * Add observers to listen verify sms message.
         */
        @JvmStatic
        fun addObserver(onSmsMessageReceived: OnSmsMessageReceived) {
            observers.add(onSmsMessageReceived)
        }

        /**
         * Remove observers to stop listen verify sms message.
         */
        @JvmStatic
        fun removeObserver(onSmsMessageReceived: OnSmsMessageReceived) {
            observers.remove(onSmsMessageReceived)
        }
    }
}
