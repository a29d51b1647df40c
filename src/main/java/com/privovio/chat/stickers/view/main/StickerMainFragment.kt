/*
 * Shows the list of sticker folders, with a download-all button, an edit mode that can be saved,
 * and navigation to each folder's detail screen. StickerMainViewModel holds the shared state as
 * LiveData: isEditMode, hasChanged and stickers. The fragment observes these to update the
 * adapter, the options menu and the button. The menu item, the back button and the detail screen's
 * result all call back into the view model, and the observers then redraw the screen.
 */
package com.privovio.chat.stickers.view.main

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.ItemTouchHelper
import com.privovio.chat.stickers.extension.setTitleColor
import com.privovio.chat.stickers.view.detail.StickerDetailActivity
import com.privovio.integration.R
import com.privovio.integration.databinding.ChatStickerFragmentStickerMainBinding
import org.koin.androidx.viewmodel.ext.android.viewModel

class StickerMainFragment : Fragment() {
    /**
     * The view model is supplied by Koin.
     */
    private val stickerMainViewModel by viewModel<StickerMainViewModel>()

    /**
     * Built on first use in onActivityCreated; building it reads binding to attach the
     * ItemTouchHelper, so it must not be touched before onCreateView or after onDestroyView.
     */
    private val stickerMainAdapter: StickerMainAdapter by lazy {
        val itemTouchHelper = ItemTouchHelper(
            StickerMainItemTouchCallback(this)
        ).apply {
            attachToRecyclerView(binding.chatStickerStickersRecyclerView)
        }
        val bitmapProvider = StickerMainFolderBitmapProvider(this@StickerMainFragment)
        val downloadObject = StickerMainDownloadStickers(this@StickerMainFragment)
        val clickListener = object : StickerMainClickListener {
            override fun onClick(view: View, data: StickerMain) {
                // Opens the detail screen for the clicked folder; onActivityResult matches on
                // DETAIL_RESULT_CODE to react when it returns.
                startActivityForResult(
                    StickerDetailActivity.createIntent(requireContext(), data.folderId),
                    DETAIL_RESULT_CODE
                )
            }
        }

        StickerMainAdapter(
            itemTouchHelper = itemTouchHelper,
            bitmapProvider = bitmapProvider,
            downloadObject = downloadObject,
            clickListener = clickListener
        )
    }

    /**
     * Set in onCreateView and cleared in onDestroyView; the binding getter throws if it is used
     * outside that span.
     */
    private var _binding: ChatStickerFragmentStickerMainBinding? = null
    private val binding: ChatStickerFragmentStickerMainBinding
        get() = _binding!!

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Registered with this fragment as lifecycle owner, so it is removed with the fragment. In
        // edit mode, back only leaves edit mode; otherwise it returns RESULT_OK and closes the
        // activity.
        val onBackPressedCallback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (stickerMainViewModel.isEditMode.value == true) {
                    stickerMainViewModel.toggleEditMode()
                } else {
                    requireActivity().setResult(Activity.RESULT_OK)
                    requireActivity().finishAfterTransition()
                }
            }
        }
        requireActivity().onBackPressedDispatcher.addCallback(this, onBackPressedCallback)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = ChatStickerFragmentStickerMainBinding.inflate(inflater, container, false)
        return _binding?.root
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.chat_sticker_main, menu)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        menu.findItem(R.id.chat_sticker_main_edit_option).apply {
            // The same menu item reads "save" in edit mode and "edit" otherwise.
            val resId = if (stickerMainViewModel.isEditMode.value == true) {
                R.string.chat_save
            } else {
                R.string.chat_sticker_main_edit_action_title
            }
            setTitle(resId)
            // The title is gray only while editing with no changes. A null isEditMode is not
            // false, so the item is white only if hasChanged is true.
            val color = if (stickerMainViewModel.isEditMode.value == false || stickerMainViewModel.hasChanged.value == true) {
                Color.WHITE
            } else {
                Color.GRAY
            }
            setTitleColor(color)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.chat_sticker_main_edit_option) {
            /**
             * 如果目前是編輯模式 且改動過資料的話
             */
            if (stickerMainViewModel.isEditMode.value == true && stickerMainViewModel.hasChanged.value == true) {
                // The view model saves first, then shows the toast, then leaves edit mode.
                stickerMainViewModel.save()
                Toast.makeText(requireContext(), R.string.chat_save_success, Toast.LENGTH_LONG).show()
                stickerMainViewModel.toggleEditMode()
            } else if (stickerMainViewModel.isEditMode.value == false) {
                /**
                 * 從一般模式切編輯模式
                 */
                stickerMainViewModel.toggleEditMode()
            }
        }
        // Returns the superclass result even when the edit item was handled here.
        return super.onOptionsItemSelected(item)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Without this, onCreateOptionsMenu and onPrepareOptionsMenu are not called.
        setHasOptionsMenu(true)
        // This first access builds the lazy adapter, which also attaches the touch helper to this
        // RecyclerView.
        binding.chatStickerStickersRecyclerView.adapter = stickerMainAdapter
        /**
         * 設定分隔線
         */
        val dividerItemDecoration =
            DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL).apply {
                // The custom divider is used only if the drawable resolves; otherwise the
                // decoration keeps its default divider.
                ResourcesCompat.getDrawable(
                    resources,
                    R.drawable.chat_sticker_shape_stikcers_main_divide_itemdecoration_vertical,
                    null
                )?.let { setDrawable(it) }
            }
        binding.chatStickerStickersRecyclerView.addItemDecoration(dividerItemDecoration)

        /**
         * 全部下載按鈕 點擊
         */
        binding.chatStickerDownloadAllButton.setOnClickListener {
            stickerMainViewModel.downloadAll()
        }

        /**
         * 觀察是否編輯中
         */
        stickerMainViewModel.isEditMode.observe(viewLifecycleOwner) {
            // Each edit-mode change updates the adapter, redraws the menu through
            // onPrepareOptionsMenu, and hides download-all while editing.
            stickerMainAdapter.toggleEditMode(it)
            requireActivity().invalidateOptionsMenu()
            binding.chatStickerDownloadAllButton.apply {
                isVisible = it.not()
            }
        }

        /**
         * 觀察是否有異動
         */
        stickerMainViewModel.hasChanged.observe(viewLifecycleOwner) {
            // hasChanged drives the menu title color, so the menu is redrawn.
            requireActivity().invalidateOptionsMenu()
        }

        /**
         * 觀察貼圖資料
         */
        stickerMainViewModel.stickers.observe(viewLifecycleOwner) { stickers ->
            if (stickers == null) return@observe
            // Enabled if the list is empty or any folder is not Complete with hasAddToShowList
            // true. For example, with one Complete(true) folder and one None folder the button is
            // enabled; if both are Complete(true), it is disabled and shows the finished text.
            val enable = stickers.isEmpty() || stickers.any {
                (it.downloadState as? StickerMain.DownloadState.Complete)?.hasAddToShowList != true
            }
            binding.chatStickerDownloadAllButton.isEnabled = enable
            binding.chatStickerDownloadAllButton.text = if (enable) {
                resources.getString(R.string.chat_sticker_download_all)
            } else {
                resources.getString(R.string.chat_sticker_download_all_finish)
            }
            // The adapter receives the list only after the button state has been updated.
            stickerMainAdapter.submitList(stickers)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The list reloads from the cache only when the detail screen returns RESULT_OK.
        if (requestCode == DETAIL_RESULT_CODE && resultCode == Activity.RESULT_OK) {
            stickerMainViewModel.refreshFromCache()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding here stops the fragment from keeping the destroyed view alive.
        _binding = null
    }

    companion object {
        @JvmStatic
        fun newInstance() = StickerMainFragment()
        /**
         * Serves as the request code passed to startActivityForResult and checked in
         * onActivityResult.
         */
        private const val DETAIL_RESULT_CODE: Int = 606
        const val TAG = "StickerMain"
    }
}
