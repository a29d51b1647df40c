package com.privovio.browser

import android.app.Activity
import android.content.Intent
import android.net.Uri

/**
 * Without Custom Tabs the URL goes to whatever app views it (a browser).
 */
class DefaultLinkFallback : CustomTabActivityHelper.CustomTabFallback {
    override fun openUri(activity: Activity, uri: Uri) {
        activity.startActivity(Intent(Intent.ACTION_VIEW, uri))
    }
}
