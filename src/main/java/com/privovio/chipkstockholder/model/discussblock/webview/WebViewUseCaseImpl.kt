/*
 * Opens a forum link by starting WebViewActivity with its URL, from whatever Context the forum
 * passes.
 */
package com.privovio.chipkstockholder.model.discussblock.webview

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.privovio.chipkstockholder.view.web.WebViewActivity
import com.privovio.discussblock.model.usecase.forum.webview.WebViewUseCase
import com.privovio.discussblock.model.vo.DiscussFrom

/**
 * The forum's links open in the app's web page screen.
 */
class WebViewUseCaseImpl : WebViewUseCase {
    override fun viewUrl(
        context: Context,
        url: String,
        title: String,
        showHeader: Boolean,
        showBackIcon: Boolean,
        discussFrom: DiscussFrom
    ) {
        val intent = WebViewActivity.createIntent(context = context, sourceUrl = url)
        // Starting an activity from a context that is not an Activity, such as the application
        // context, needs FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
    }
}
