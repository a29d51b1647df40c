package com.privovio.accessweb.view

import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import com.privovio.integration.R

/**
 * Shows a page as the signed-in user ([AccessWebFragment]) under a toolbar with its title and a back button.
 */
class AccessWebActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_access_web_accessweb)
        val toolbar = findViewById<Toolbar>(R.id.accessToken_webActivity_toolbar)!!
        findViewById<TextView>(R.id.accessToken_center_title_textView)!!.text = intent.getStringExtra(KEY_TITLE).orEmpty()
        toolbar.setNavigationIcon(androidx.appcompat.R.drawable.abc_ic_ab_back_material)
        val backColor = intent.getIntExtra(KEY_BACK_BUTTON_COLOR, ContextCompat.getColor(this, R.color.accessWeb_toolbar_backButton_defaultColor))
        toolbar.navigationIcon?.setTintList(ColorStateList.valueOf(backColor))
        toolbar.setNavigationOnClickListener { onBackPressedDispatcher.onBackPressed() }
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(
                    R.id.accessToken_activity_fragment_container,
                    AccessWebFragment.newInstance(intent.getStringExtra(KEY_URL), true)
                )
                .commit()
        }
    }

    companion object {
        private const val KEY_URL = "access_web_url"
        private const val KEY_TITLE = "access_web_title"
        private const val KEY_BACK_BUTTON_COLOR = "access_web_back_button_color"

        /**
         * @param currentUrl the page to open
         * @param appId the app's id (the page is opened with the user's token, which carries it)
         * @param mainHost the site's host (the URL is already absolute)
         * @param toolBarTitle the title shown on the toolbar
         * @param backButtonColor the back button's colour, null for the default
         */
        @JvmStatic
        fun createIntent(
            context: Context,
            currentUrl: String?,
            appId: String,
            mainHost: String = "",
            toolBarTitle: String = "",
            backButtonColor: Int? = null
        ): Intent = Intent(context, AccessWebActivity::class.java).apply {
            putExtra(KEY_URL, currentUrl)
            putExtra(KEY_TITLE, toolBarTitle)
            backButtonColor?.let { putExtra(KEY_BACK_BUTTON_COLOR, it) }
        }
    }
}
