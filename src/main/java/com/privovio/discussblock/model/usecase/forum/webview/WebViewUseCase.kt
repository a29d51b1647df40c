/*
 * Contract for opening a URL in the app's web view, with title, header and back-icon choices and
 * the discussion source.
 */
package com.privovio.discussblock.model.usecase.forum.webview

import android.content.Context
import com.privovio.discussblock.model.vo.DiscussFrom

interface WebViewUseCase {
    /**
     * Opens [url] in the app's web view.
     */
    fun viewUrl(
        context: Context,
        url: String,
        title: String,
        showHeader: Boolean,
        showBackIcon: Boolean,
        discussFrom: DiscussFrom
    )
}
