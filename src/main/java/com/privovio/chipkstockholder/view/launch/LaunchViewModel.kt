/*
 * Holds the launch screen's async work and publishes the results as LiveData for LaunchActivity to
 * observe. fetchAndActivate ends in exactly one of the config or the error being set, and
 * getPageFromIntent resolves an intent into a redirect result. The holders are created lazily, so
 * the first getter call creates them.
 */
package com.privovio.chipkstockholder.view.launch

import android.content.Intent
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.privovio.chipkstockholder.R
import com.privovio.chipkstockholder.model.intent.IntentUseCase
import com.privovio.chipkstockholder.model.intent.RedirectResult
import com.privovio.chipkstockholder.model.vo.SingleLiveEvent
import com.privovio.remoteconfig_library.IRemoteConfig
import com.privovio.remoteconfig_library.RemoteConfigSettingImpl
import com.privovio.remoteconfig_library.model.config.AppConfig
import kotlinx.coroutines.launch

class LaunchViewModel(
    val remoteConfig: IRemoteConfig,
    private val intentUseCase: IntentUseCase,
) : ViewModel() {

    private val _appConfig: MutableLiveData<AppConfig> by lazy {
        MutableLiveData()
    }

    /**
     * The redirect is kept apart from the config so that it is published on its own, only after
     * getPageFromIntent runs.
     */
    private val _redirectResult: SingleLiveEvent<RedirectResult> by lazy {
        SingleLiveEvent()
    }

    private val _error: MutableLiveData<Throwable> by lazy {
        MutableLiveData()
    }

    /**
     * Delegates to the use case so the activity can attach a redirect to an intent without holding
     * the use case itself.
     */
    fun appendRedirectBundleExtra(intent: Intent, redirectResult: RedirectResult) {
        intentUseCase.appendRedirectResultBundleExtra(intent, redirectResult)
    }

    fun fetchAndActivate() {
        viewModelScope.launch {
            val config = RemoteConfigSettingImpl(
                17,
                R.xml.remote_config_defaults
            )
            val appConfigResult = remoteConfig.fetchAndActivate(config)
            // Success and failure each go to their own holder. The activity reacts to both by
            // calling checkConfig.
            appConfigResult.fold(
                onSuccess = {
                    _appConfig.value = it
                },
                onFailure = {
                    _error.value = it
                }
            )
        }
    }

    fun getAppConfig(): LiveData<AppConfig> {
        return _appConfig
    }

    fun getError(): LiveData<Throwable> {
        return _error
    }

    fun getPageFromIntent(intent: Intent) {
        viewModelScope.launch {
            // Assigned on the main dispatcher after the use case returns. The activity's redirect
            // observer then navigates or shows the announcement.
            _redirectResult.value = intentUseCase.getRedirectResultFromIntent(intent)
        }
    }

    fun getRedirectResult(): LiveData<RedirectResult> {
        return _redirectResult
    }
}
