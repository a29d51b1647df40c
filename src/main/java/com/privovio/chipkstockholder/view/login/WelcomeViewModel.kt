/*
 * Holds the welcome screen's state. fetchAndActivate loads remote config into appConfig, or the
 * failure into error. getPageFromIntent turns an incoming Intent into a RedirectResult posted on
 * redirectResult. Both run in viewModelScope, so clearing the ViewModel cancels them.
 * appendRedirectBundleExtra hands a result to IntentUseCase so it is written back into an Intent.
 */
package com.privovio.chipkstockholder.view.login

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

class WelcomeViewModel(
    val remoteConfig: IRemoteConfig,
    private val intentUseCase: IntentUseCase
) : ViewModel() {

    /**
     * Each backing field is created lazily on first access and exposed only through a read-only
     * LiveData getter.
     */
    private val _appConfig: MutableLiveData<AppConfig> by lazy {
        MutableLiveData<AppConfig>()
    }

    val appConfig: LiveData<AppConfig>
        get() = _appConfig

    private val _redirectResult: SingleLiveEvent<RedirectResult> by lazy {
        SingleLiveEvent<RedirectResult>()
    }
    val redirectResult: LiveData<RedirectResult> get() = _redirectResult

    private val _error: MutableLiveData<Throwable> by lazy {
        MutableLiveData<Throwable>()
    }
    val error: LiveData<Throwable> get() = _error

    fun fetchAndActivate() {
        viewModelScope.launch {
            val remoteConfigSetting = RemoteConfigSettingImpl(
                appVersionCode = APP_VERSION_CODE,
                defaultXml = R.xml.remote_config_defaults,
                minimumFetchIntervalInSeconds = 28
            )
            // On success only the appConfig part of the result is stored, and on failure the
            // Throwable. Neither branch clears the other stream, so an earlier error remains
            // observable after a later success. Setting value directly works because
            // viewModelScope runs on the main dispatcher.
            remoteConfig.updateAppConfig(remoteConfigSetting)
                .onSuccess {
                    _appConfig.value = it.appConfig
                }
                .onFailure { error ->
                    _error.value = error
                }
        }
    }

    fun getPageFromIntent(intent: Intent) {
        viewModelScope.launch {
            // Every call launches its own coroutine, so overlapping calls each post a result, and
            // the last assignment overwrites the earlier ones.
            _redirectResult.value = intentUseCase.getRedirectResultFromIntent(intent)
        }
    }

    fun appendRedirectBundleExtra(intent: Intent, redirectResult: RedirectResult) {
        // This is called directly rather than launched in a coroutine.
        intentUseCase.appendRedirectResultBundleExtra(intent, redirectResult)
    }

    private companion object {
        /** This app's version code, the one the first-use flow gives the backend setting. */
        const val APP_VERSION_CODE = 17
    }
}
