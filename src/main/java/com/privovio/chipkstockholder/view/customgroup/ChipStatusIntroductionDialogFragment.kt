/*
 * A dialog that lists fixed rows through ChipStatusAdapter. The view binding is created in
 * onCreateView, the RecyclerView is wired and filled in onViewCreated, and the binding is released
 * in onDestroyView. The rows come from a constant in the companion, so every instance shows the
 * same three entries in the same order, and newInstance takes no arguments.
 */
package com.privovio.chipkstockholder.view.customgroup

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.privovio.chipkstockholder.R
import com.privovio.chipkstockholder.databinding.LayoutChipStatusIntroductionBinding
import com.privovio.chipkstockholder.view.customgroup.chipstatus.ChipStatus
import com.privovio.chipkstockholder.view.customgroup.chipstatus.ChipStatusAdapter

/**
 * 籌碼狀態說明: the three chip statuses (up, stable, down), each in its colour with what it means.
 * Closed by tapping outside or back.
 */
class ChipStatusIntroductionDialogFragment : DialogFragment() {

    /**
     * Non-null only between onCreateView and onDestroyView; reading binding outside that window
     * throws.
     */
    private var _binding: LayoutChipStatusIntroductionBinding? = null
    private val binding get() = _binding!!

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set in onCreate because the style must be in place before the dialog window is built; it
        // drops the title and applies the dialog theme.
        setStyle(STYLE_NO_TITLE, R.style.App_CustomGroup_ChipStatusDialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = LayoutChipStatusIntroductionBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A fresh adapter for each view, so nothing is held over from a view that was destroyed.
        val adapter = ChipStatusAdapter()
        binding.appChipStatusIntroductionDialogContentRecyclerView.layoutManager = LinearLayoutManager(requireContext())
        binding.appChipStatusIntroductionDialogContentRecyclerView.adapter = adapter
        adapter.submitList(CHIP_STATUSES)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The fragment can outlive its view, so the binding is dropped here to release the old
        // view tree.
        _binding = null
    }

    companion object {
        /**
         * List order is display order; each entry pairs a colour resource with a label string and
         * a description string.
         */
        private val CHIP_STATUSES = listOf(
            ChipStatus(
                infoColor = R.color.app_ff4a41_red,
                infoRes = R.string.app_chip_status_up,
                contentRes = R.string.app_chip_status_up_introduction
            ),
            ChipStatus(
                infoColor = R.color.app_8c8c8c_gray,
                infoRes = R.string.app_chip_status_stable,
                contentRes = R.string.app_chip_status_stable_introduction
            ),
            ChipStatus(
                infoColor = R.color.app_43d159_green,
                infoRes = R.string.app_chip_status_down,
                contentRes = R.string.app_chip_status_down_introduction
            )
        )

        fun newInstance(): ChipStatusIntroductionDialogFragment = ChipStatusIntroductionDialogFragment()
    }
}
