package com.privovio.loginlibrary.util

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.privovio.loginlibrary.view.base.LoginLibraryMainActivity

/**
 * Shared page chores of the login library.
 */
object LoginLibraryCommandMethod {

    /** Hides the soft keyboard of [activity], if shown. */
    @JvmStatic
    fun closeKeyBoard(activity: Activity) {
        val view = activity.currentFocus ?: View(activity)
        val manager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        manager?.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * Shows [title] on the page's toolbar; with [showBack] its navigation button goes back in
     * [activity].
     */
    @JvmStatic
    @JvmOverloads
    fun setToolbar(
        title: String,
        activity: LoginLibraryMainActivity?,
        toolbar: Toolbar?,
        titleTextView: TextView?,
        showBack: Boolean = true
    ) {
        titleTextView?.text = title
        toolbar ?: return
        toolbar.title = ""
        if (showBack && activity != null) {
            toolbar.setNavigationIcon(androidx.appcompat.R.drawable.abc_ic_ab_back_material)
            toolbar.setNavigationOnClickListener { activity.onBackPressed() }
        } else {
            toolbar.navigationIcon = null
            toolbar.setNavigationOnClickListener(null)
        }
    }
}
