package com.privovio.chipkstockholder.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.browser.customtabs.CustomTabsIntent
import com.privovio.chipkstockholder.ext.getKoinUserScope
import com.privovio.chipkstockholder.model.intent.IntentUseCase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.koin.core.context.GlobalContext

/**
 * Hands a deep link to [IntentUseCase] OR opens the URL in a custom tab
 * @param url a deepLink URL OR a website URL
 */
fun redirectDeepLinkOrWebViewActivity(
    context: Context,
    url: String?,
    intentUseCase: IntentUseCase = GlobalContext.get().getKoinUserScope().get(),
    scope: CoroutineScope = GlobalContext.get().scopeRegistry.rootScope.get()
) {
    // A null or blank url does nothing; neither branch runs.
    url?.takeIf { it.isNotBlank() }?.let { notNullUrl ->
        when {
            // Any URL containing this prefix anywhere is treated as a deep link; everything else
            // opens in a custom tab.
            notNullUrl.contains("https://deeplink.example") -> {
                // deepLink URL
                // The redirect runs in a coroutine, so this function returns before it is handled.
                scope.launch {
                    val intent = Intent().apply {
                        data = Uri.parse(notNullUrl)
                    }
                    intentUseCase.doWithRedirectIntent(context, intent)
                }
            }
            else -> {
                // website URL
                val customTabsIntent = CustomTabsIntent.Builder().build()
                // Here url is the same non-blank value as notNullUrl.
                customTabsIntent.launchUrl(context, Uri.parse(url))
            }
        }
    }
}
