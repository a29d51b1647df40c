package com.privovio.browser

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.browser.customtabs.CustomTabsIntent
import androidx.browser.customtabs.CustomTabsService

/**
 * Opens a URL in a Custom Tab when an installed browser offers Custom Tabs, else hands it to the
 * fallback.
 */
object CustomTabActivityHelper {

    /**
     * What to do with a URL when no browser offers Custom Tabs.
     */
    interface CustomTabFallback {
        fun openUri(activity: Activity, uri: Uri)
    }

    @JvmStatic
    fun openCustomTab(
        activity: Activity,
        customTabsIntent: CustomTabsIntent,
        uri: Uri,
        fallback: CustomTabFallback?
    ) {
        val serviceIntent = Intent(CustomTabsService.ACTION_CUSTOM_TABS_CONNECTION)
        val hasCustomTabs = activity.packageManager.queryIntentServices(serviceIntent, 0).isNotEmpty()
        if (hasCustomTabs) {
            customTabsIntent.launchUrl(activity, uri)
        } else {
            fallback?.openUri(activity, uri)
        }
    }
}
