/*
 * Handles the case where posting permission is refused by opening the phone-binding page in a web
 * view, with a header shown and the back icon hidden. The page's URL is built from the configured
 * server address.
 */
package com.privovio.chipkstockholder.model.dialog

import android.content.Context
import com.privovio.chipkstockholder.R
import com.privovio.discussblock.model.usecase.forum.webview.WebViewUseCase
import com.privovio.discussblock.model.vo.DiscussFrom
import com.privovio.discussblock.view.dialog.SpeakPermissionNoPassDialogTransition
import com.privovio.remoteconfig_library.model.config.AppConfig

/**
 * 發文權限無法通過 dialog 轉場實作
 */
class SpeakPermissionNoPassDialogTransitionImpl(
    private val webViewUseCase: WebViewUseCase,
    private val appConfig: AppConfig
) : SpeakPermissionNoPassDialogTransition {

    override fun goToBindPhone(context: Context) {
        val url = appConfig.apiConfig.serverUrl
        // The URL is the server URL joined directly to the bind_phone_url string resource, with no
        // separator added, so the two parts must already fit together.
        webViewUseCase.viewUrl(
            context = context,
            url = url.plus(context.getString(R.string.bind_phone_url)),
            title = "手機綁定",
            showHeader = true,
            showBackIcon = false,
            discussFrom = DiscussFrom.FORUM
        )
    }
}
