/*
 * Bridges a first-use screen and IntentUseCase: it writes a RedirectResult into an Intent's
 * extras, and reads one back inside a coroutine. The result read back is paired with the caller's
 * LoginAction and published as a one-shot event, which observers receive through
 * redirectResultAndAction.
 */
package com.privovio.chipkstockholder.view.firstuse

import android.content.Intent
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.privovio.chipkstockholder.model.firstuse.RedirectResultAndAction
import com.privovio.chipkstockholder.model.intent.IntentUseCase
import com.privovio.chipkstockholder.model.intent.RedirectResult
import com.privovio.chipkstockholder.model.vo.SingleLiveEvent
import com.privovio.loginlibrary.module.variable.loginlibraryenum.LoginAction
import kotlinx.coroutines.launch

class FirstUseViewModel(val intentUseCase: IntentUseCase) : ViewModel() {


    /**
     * Created on first access from either getPageFromIntent or the redirectResultAndAction getter,
     * so both share one event instance.
     */
    private val redirectResultAndActionEvent =
        lazy {  SingleLiveEvent<RedirectResultAndAction>() }

    fun appendRedirectBundleExtra(intent: Intent, redirectResult: RedirectResult) {
        intentUseCase.appendRedirectResultBundleExtra(intent, redirectResult)
    }

    fun getPageFromIntent(action: LoginAction, intent: Intent) {
        viewModelScope.launch {
            // The event is set only after the suspend lookup returns.
            redirectResultAndActionEvent.value.value = RedirectResultAndAction(action, intentUseCase.getRedirectResultFromIntent(intent))
        }
    }


    val redirectResultAndAction: LiveData<RedirectResultAndAction>
        get() = redirectResultAndActionEvent.value
}
