/*
 * Opens a URL passed in the launching intent as a web page, using a Custom Tab and an
 * AccessWebFragment. onCreate sets up the toolbar, tries to open the URL in a Custom Tab, which
 * finishes the activity on every path that returns normally, and then commits an AccessWebFragment
 * for the same URL. The intent extras are read lazily on first use. The id extra decides both the
 * toolbar title and what the share action sends.
 */
package com.privovio.chipkstockholder.view.web

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.browser.customtabs.CustomTabColorSchemeParams
import androidx.browser.customtabs.CustomTabsIntent
import androidx.lifecycle.lifecycleScope
import com.privovio.accessweb.view.AccessWebFragment
import com.privovio.browser.CustomTabActivityHelper
import com.privovio.browser.DefaultLinkFallback
import com.privovio.chipkstockholder.R
import com.privovio.chipkstockholder.databinding.ActivityAppWebViewBinding
import com.privovio.chipkstockholder.model.dynamiclink.DynamicLinkUseCase
import com.privovio.remoteconfig_library.model.config.AppConfig
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import org.koin.core.parameter.parametersOf

class WebViewActivity : AppCompatActivity() {

    private lateinit var binding: ActivityAppWebViewBinding

    private val appConfig: AppConfig by inject()

    /**
     * Falls back to -1 when the intent carries no id, as happens with the URL-only createIntent.
     */
    private val id: Long by lazy {
        intent.getLongExtra(ARG_ID, -1)
    }

    private val sourceUrl: String by lazy {
        intent.getStringExtra(ARG_SOURCE_URL).orEmpty()
    }

    /**
     * True for any negative id, so a launch from createIntent(context, sourceUrl) takes the
     * default-title branch.
     */
    private val isNormalWeb: Boolean
        get() = id < 0

    private val pageTitle: String by lazy {
        intent.getStringExtra(ARG_TITLE).orEmpty()
    }

    /**
     * Koin receives this activity as a construction parameter for the use case.
     */
    private val dynamicLinkUseCase: DynamicLinkUseCase by inject {
        parametersOf(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAppWebViewBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initToolbar()
        // Runs before the fragment is added, and this call ends in finish(), so the activity is
        // already finishing when the transaction below commits.
        startCustomTabActivity(sourceUrl)
        //Web的Fragment
        val fragment = AccessWebFragment.newInstance(sourceUrl, true)
        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(
            R.id.app_web_view_fragmentContainerView,
            fragment,
            FRAGMENT_TAG
        )
        transaction.commit()
    }

    private fun startCustomTabActivity(url: String) {
        // Only ActivityNotFoundException is caught, and it becomes a short toast; other exceptions
        // propagate out of onCreate.
        try {
            val tabIntent = CustomTabsIntent.Builder()
                .setShowTitle(true)
                .setDefaultColorSchemeParams(
                    CustomTabColorSchemeParams.Builder()
                        .setToolbarColor(Color.parseColor("#333333"))
                        .build()
                )
                .build()

            // The URL is parsed as given, with no scheme check here.
            val uri = Uri.parse(url)

            CustomTabActivityHelper.openCustomTab(
                this,
                tabIntent,
                uri,
                DefaultLinkFallback()
            )
        } catch (e: ActivityNotFoundException) {
            //用Toast去呈現
            Toast.makeText(this, "無法開啟網頁", Toast.LENGTH_SHORT).show()
        }
        // Reached after both a successful launch and the caught failure.
        finish()
    }

    private fun initToolbar() {
        setSupportActionBar(binding.appWebViewToolbar)
        // For example, id 42 with title "News" shows "News", while id -1 shows the default string
        // resource.
        title = when (isNormalWeb) {
            true -> getString(R.string.app_web_view_title_default)
            else -> pageTitle
        }
        binding.appWebViewToolbar.setNavigationIcon(R.drawable.icon_arrow_back_ios)
        // The toolbar arrow reuses the system back handling.
        binding.appWebViewToolbar.setNavigationOnClickListener {
            onBackPressed()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.app_action_share -> {
                // The share intent is built in the lifecycle scope, so the coroutine is cancelled
                // if the activity is destroyed first.
                lifecycleScope.launch {
                    val intentResult =
                        dynamicLinkUseCase.getNewsShareIntent(
                            pageTitle,
                            id,
                            sourceUrl
                        )
                    // A failed Result shows a toast; otherwise getOrThrow cannot throw, because no
                    // exception is present.
                    intentResult.exceptionOrNull()?.let {
                        Toast.makeText(
                            this@WebViewActivity, R.string.app_news_share_fail, Toast.LENGTH_SHORT
                        ).show()
                    } ?: run {
                        startActivity(intentResult.getOrThrow())
                    }
                }
                // Returns true at once, before the coroutine finishes, to mark the item as
                // handled.
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * The extra keys are private, so launching intents have to come from the createIntent
     * overloads below.
     */
    companion object {
        private const val ARG_ID = "arg_id"
        private const val ARG_SOURCE_URL = "arg_source_url"
        private const val ARG_TITLE = "arg_title"
        private const val FRAGMENT_TAG = "access_web_fragment"

        @JvmStatic
        fun createIntent(context: Context, id: Long, sourceUrl: String, title: String): Intent {
            return Intent(context, WebViewActivity::class.java)
                .putExtra(ARG_ID, id)
                .putExtra(ARG_SOURCE_URL, sourceUrl)
                .putExtra(ARG_TITLE, title)
        }

        /**
         * Leaves out the id and title extras, so the activity sees id -1 and an empty page title.
         */
        @JvmStatic
        fun createIntent(context: Context, sourceUrl: String): Intent {
            return Intent(context, WebViewActivity::class.java)
                .putExtra(ARG_SOURCE_URL, sourceUrl)
        }
    }
}
