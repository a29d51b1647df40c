package com.privovio.community.page.main.dialog

import android.app.Dialog
import android.os.Bundle
import android.widget.ProgressBar
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

/** A dialog with a spinning progress bar that the user cannot cancel, shown while a page loads. */
class ProgressingDialogFragment : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        isCancelable = false
        return AlertDialog.Builder(requireContext())
            .setView(ProgressBar(requireContext()).apply { isIndeterminate = true })
            .create()
    }

    companion object {
        @JvmStatic
        fun newInstance() = ProgressingDialogFragment()
    }
}
