package com.privovio.loginlibrary.view.visitbind.base

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * The verify code read from an SMS, shared by the activity's pages.
 */
class SmsViewModel : ViewModel() {

    private val _smsCode = MutableLiveData<String>()

    val smsCode: LiveData<String>
        get() = _smsCode

    fun onSmsCode(code: String) {
        _smsCode.value = code
    }
}
