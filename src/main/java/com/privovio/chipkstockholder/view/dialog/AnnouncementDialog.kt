/*
 * Shows an announcement dialog built from values held by the data manager: two button labels, an
 * image and a target link. Tapping the image or the positive label first sends a serial through
 * the view model when it is switched on, then opens the link. The link goes through the intent use
 * case when that yields a redirect, and to the in-app web activity otherwise; both paths dismiss
 * the dialog. The binding exists only between onViewCreated and onDestroyView.
 */
package com.privovio.chipkstockholder.view.dialog

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.privovio.accessweb.view.AccessWebActivity
import com.privovio.chipkstockholder.R
import com.privovio.chipkstockholder.databinding.DialogAnnouncementBinding
import com.privovio.chipkstockholder.ext.getKoinUserScope
import com.privovio.chipkstockholder.model.dialog.announcement.AnnouncementDataManager
import com.privovio.chipkstockholder.model.intent.IntentUseCase
import com.privovio.chipkstockholder.model.intent.RedirectResult
import com.privovio.chipkstockholder.model.util.ImageTopCircleOutlineProvider
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.activityViewModel
import org.koin.core.component.KoinComponent

class AnnouncementDialog : AppCompatDialogFragment(), KoinComponent {
    /**
     * Shared with the host activity, so a serial post started here keeps running after this dialog
     * is dismissed.
     */
    private val viewModel: AnnouncementViewModel by activityViewModel()
    private val dataManager: AnnouncementDataManager by inject()
    private val outlineProvider: ImageTopCircleOutlineProvider by inject()
    /**
     * Resolved from the user scope on first use, which happens inside the coroutine in goToPage.
     */
    private val intentUseCase: IntentUseCase by lazy {
        getKoin().getKoinUserScope().get()
    }
    /**
     * Null outside the view's lifetime; reading requiredBinding then throws.
     */
    private var binding: DialogAnnouncementBinding? = null
    private val requiredBinding: DialogAnnouncementBinding
        get() = binding!!

    companion object {
        const val TAG = "AnnouncementDialog"

        @JvmStatic
        fun newInstance() = AnnouncementDialog()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_announcement, container, false)
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding = DialogAnnouncementBinding.bind(view)

        // Both labels come from one comma-separated string: "Later,Go" gives the negative label
        // "Later" and the positive label "Go". A missing part leaves its label empty, and parts
        // after the second are ignored.
        val buttons = dataManager.openAppAdButtonName.split(",")
        requiredBinding.appAnnouncementNegativeTextView.text = buttons.getOrNull(0).orEmpty()
        requiredBinding.appAnnouncementPositiveTextView.text = buttons.getOrNull(1).orEmpty()

        val imageView = requiredBinding.appAnnouncementImageView
        // The injected outline provider sets the image's clip shape before the image loads.
        imageView.outlineProvider = outlineProvider
        val imageUrl = dataManager.openAppAdImage
        Glide.with(this).load(imageUrl).into(imageView)

        imageView.setOnClickListener {
            checkIfPostSerial()
            goToPage()
        }
        requiredBinding.appAnnouncementPositiveTextView.setOnClickListener {
            checkIfPostSerial()
            goToPage()
        }
        requiredBinding.appAnnouncementNegativeTextView.setOnClickListener {
            dismiss()
        }
        requiredBinding.appAnnouncementConstraintLayout.setOnClickListener {
            //防止點到後面Fragment
        }
    }

    private fun checkIfPostSerial() {
        // Posts only when the switch equals 1 and the serial is non-empty; both click paths call
        // this before navigating.
        if (dataManager.openAppAdEnableSerialNumSwitch == 1L && dataManager.openAppAdSerialNum.isNotEmpty()) {
            viewModel.postSerial(dataManager.openAppAdSerialNum)
        }
    }

    private fun goToPage() {
        val intent = Intent()
        intent.data = Uri.parse(dataManager.openAppAdUrl)
        // The redirect check runs in a coroutine tied to this dialog's lifecycle. The dialog is
        // dismissed only after the use case has handled the intent.
        lifecycleScope.launch {
            // Fall back to the in-app web page when the link cannot be handled
            if (intentUseCase.getRedirectResultFromIntent(intent) != RedirectResult.Nothing) {
                intentUseCase.doWithRedirectIntent(requireContext(), intent)
                dismiss()
            } else {
                jumpToAccessWeb()
            }
        }
    }

    private fun jumpToAccessWeb() {
        // Opens the web activity with the announcement link and fixed extra arguments, then closes
        // the dialog.
        startActivity(
            AccessWebActivity.createIntent(
                requireContext(),
                dataManager.openAppAdUrl,
                43.toString(),
                "https://www.appsite.example/",
                "",
                null
            )
        )
        dismiss()
    }
}
