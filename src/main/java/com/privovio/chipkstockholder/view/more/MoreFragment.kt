/*
 * Shows the signed-in member's nickname, account and round avatar, and wires each row to outside
 * pages, in-app web pages, a share sheet or the profile editor. onViewCreated binds the view,
 * fills the user info from the injected profile cache and login preferences, and then attaches the
 * click handlers. The binding exists only between onViewCreated and onDestroyView, so every
 * handler and result callback reads it within that window. Edits made in the profile screen come
 * back through onActivityResult, which updates only the fields returned non-empty. Analytics
 * events are logged before some navigations, not all of them.
 */
package com.privovio.chipkstockholder.view.more

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.privovio.chipkstockholder.R
import com.privovio.chipkstockholder.databinding.FragmentAppMoreBinding
import com.privovio.chipkstockholder.stuff.log.ThrowableLogger
import com.privovio.chipkstockholder.view.more.profile.ProfileActivity
import com.privovio.chipkstockholder.view.web.OtherToolsWebViewActivity
import com.privovio.chipkstockholder.view.web.analytics.AnalyticsLogger
import com.privovio.chipkstockholder.view.web.analytics.event.GoToMoreToolsAction
import com.privovio.chipkstockholder.view.web.analytics.event.MoreAction
import com.privovio.loginlibrary.util.LoginLibrarySharedPreferenceManager
import com.privovio.loginlibrary.util.MemberProfileCache
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import org.koin.android.ext.android.inject

class MoreFragment : Fragment() {

    companion object {
        const val TAG = "AppMore"

        /**
         * Sent with the profile intent, but onActivityResult never compares it, so any OK result
         * that carries extras is handled as a profile edit.
         */
        private const val EDIT_PROFILE_REQUEST_CODE = 6461

        fun newInstance(): MoreFragment {
            return MoreFragment()
        }
    }

    private var _binding: FragmentAppMoreBinding? = null
    /**
     * Throws NullPointerException if read before onViewCreated or after onDestroyView has cleared
     * the backing field.
     */
    private val binding get() = _binding!!

    /**
     * Koin resolves these lazily on first access, which here is initUserInfo during onViewCreated.
     */
    private val memberProfileCache: MemberProfileCache by inject()
    private val loginSharedPreferences: LoginLibrarySharedPreferenceManager by inject()
    private val analyticsLogger: AnalyticsLogger by inject()

    /**
     * Only inflates the layout; the binding is created from this view in onViewCreated.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_app_more, container, false)


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        _binding = FragmentAppMoreBinding.bind(view)

        // The version text is a fixed literal, not read from package info.
        binding.appMoreVersionTextView.text = "統編：80004909 版本: 2.4.0 (2024.03.14.10.31)"
        // Must run after _binding is assigned, because both init methods write to binding views.
        initUserInfo()
        initUserAction()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            // A null intent or one without extras ends handling here. A missing key defaults to
            // empty, which means unchanged; for example, a result holding only nickName "Amy"
            // updates the nickname text and keeps the current avatar.
            val bundleData = data?.extras ?: return
            val newNickName = bundleData.getString("nickName", "")
            val newHeadImagePath = bundleData.getString("newAvatar", "")
            if (newNickName.isNotEmpty()) {
                binding.appMoreNickNameTextView.text = getString(R.string.app_more_nick_name_format, newNickName)
            }
            if (newHeadImagePath.isNotEmpty()) {
                showAvatar(newHeadImagePath)
            }
        }
    }

    private fun initUserAction() {
        // Tries the store-app URI first; if no activity can handle it, the exception is logged and
        // the web URL format is opened instead, both built with this app's package name.
        binding.appMoreScoreView.setOnClickListener {
            val packageName = requireActivity().packageName
            try {
                startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse(getString(R.string.app_play_store_format, packageName))
                    )
                )
            } catch (exception: ActivityNotFoundException) {
                ThrowableLogger.log(exception)
                startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse(getString(R.string.app_play_store_url_format, packageName))
                    )
                )
            }

        }

        binding.appMoreArticleSuggestionView.setOnClickListener {
            analyticsLogger.logEvent(MoreAction.Suggestion)
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse(getString(R.string.app_advice_suggestion_url))
                )
            )
        }

        binding.appMoreShareToFriendsView.setOnClickListener {
            analyticsLogger.logEvent(MoreAction.ShareToFriend)

            // A plain-text share wrapped in a chooser, so the user picks the target each time; the
            // text is the template filled with the fixed link.
            val intent = Intent(Intent.ACTION_SEND)
            val shareContentUrl = getString(R.string.app_share_to_friends_template, "https://app-link.example/9kyM")
            intent.putExtra(Intent.EXTRA_TEXT, shareContentUrl)
            intent.putExtra(Intent.EXTRA_TITLE, getString(R.string.app_name))
            intent.type = "text/plain"
            startActivity(Intent.createChooser(intent, getString(R.string.app_more_share_to_friends)))
        }

        binding.appMoreSettingClickView.setOnClickListener {
            // Started for a result so that the edited nickname and avatar flow back into
            // onActivityResult.
            startActivityForResult(ProfileActivity.createIntent(requireContext()), EDIT_PROFILE_REQUEST_CODE)
        }

        binding.appMoreTermsOfServiceTextView.setOnClickListener {
            val title = getString(R.string.app_terms_of_Service)
            jumpToOtherToolsWebView("https://www.member-portal.example/member/tos.aspx", title)
        }

        binding.appMorePrivacyPolicyTextView.setOnClickListener {
            val title = getString(R.string.app_privacy_policy)
            jumpToOtherToolsWebView("https://www.member-portal.example/member/privacy.aspx", title)
        }

        binding.appMoreCopyrightPolicyTextView.setOnClickListener {
            val url = getString(R.string.app_copyright_policy_url)
            val title = getString(R.string.app_copyright_policy)
            jumpToOtherToolsWebView(url, title)
        }

        binding.appMoreToolsKView.setOnClickListener {
            analyticsLogger.logEvent(GoToMoreToolsAction.GoToChipk)

            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse(getString(R.string.app_investment_tools_k_url))
                )
            )
        }

        binding.appMoreToolsFellowLearnersView.setOnClickListener {
            analyticsLogger.logEvent(GoToMoreToolsAction.GoToForum)

            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse(getString(R.string.app_investment_tools_fellow_learners_url))
                )
            )
        }

        binding.appMoreToolsFuturesView.setOnClickListener {
            analyticsLogger.logEvent(GoToMoreToolsAction.GoToFuture)

            // When Google Play services report anything other than SUCCESS, the futures URL
            // resource is opened; when they are available, the Play Store details page of a
            // separate app is opened.
            val googlePlayAvailability = GoogleApiAvailability.getInstance()
            val checkResult: Int =
                googlePlayAvailability.isGooglePlayServicesAvailable(requireContext())
            if (checkResult != ConnectionResult.SUCCESS) {
                startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse(getString(R.string.app_investment_tools_futures_url))
                    )
                )
            } else {
                startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=com.privovio.nightmarketmonitor")
                    )
                )
            }
        }
    }

    private fun jumpToOtherToolsWebView(url: String, title: String) {
        startActivity(
            OtherToolsWebViewActivity.createIntent(
                requireContext(),
                url,
                title
            )
        )
    }

    /**
     * Reads the nickname and avatar path from the cache's current data and the account text from
     * login preferences, formatting each through a string resource.
     */
    private fun initUserInfo() {
        binding.appMoreNickNameTextView.text =
            getString(R.string.app_more_nick_name_format, memberProfileCache.data.nickName)
        binding.appMoreAccountTextView.text =
            getString(R.string.app_more_show_account_format, loginSharedPreferences.showAccount)
        showAvatar(memberProfileCache.data.headImagePath)
    }

    /**
     * Glide.with(this) ties the request to the fragment lifecycle; circleCrop renders the image as
     * a circle. An empty path is still passed to Glide from initUserInfo, though onActivityResult
     * skips it.
     */
    private fun showAvatar(imagePath: String) {
        Glide.with(this).load(imagePath)
            .circleCrop()
            .into(binding.appMoreUserProfileImageView)
    }

    /**
     * The field is cleared before super so that the fragment, which can outlive its view, holds no
     * references to the destroyed view hierarchy.
     */
    override fun onDestroyView() {
        _binding = null
        super.onDestroyView()
    }
}
