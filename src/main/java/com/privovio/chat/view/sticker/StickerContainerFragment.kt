/*
 * Shows a sticker picker with a TabLayout of sticker folders above a ViewPager2 whose pages come
 * from StickersPagerAdapter. Each stickersMap emission from StickerViewModel rebuilds the tabs: it
 * removes stale folder tabs, then inserts or replaces tabs by position, and hands the adapter
 * every folder id except the store one. A tab listener and a page callback keep tabs and pages in
 * step through the shared beforeTabPosition and beforeTabFolderId. Selecting the store tab (tag
 * Int.MAX_VALUE) opens StickerMainActivity for a result instead of switching pages, and an OK
 * result reloads stickers from cache.
 */
package com.privovio.chat.view.sticker

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.Drawable
import android.graphics.drawable.StateListDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.view.doOnLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2
import com.privovio.chat.base.model.variable.Content
import com.privovio.chat.model.event.ChatEventLogger
import com.privovio.chat.model.variable.event.Send
import com.privovio.chat.stickers.view.StickerMainActivity
import com.privovio.chat.viewmodel.ChatRoomViewModel
import com.privovio.chat.viewmodel.StickerViewModel
import com.privovio.integration.R
import com.privovio.integration.databinding.ChatFragmentStickerContainerBinding
import com.google.android.material.tabs.TabLayout
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

class StickerContainerFragment : Fragment(), ISendSticker, IStickerList {

    /**
     * Non-null only between onCreateView and onDestroyView. The binding getter throws outside that
     * window, so callbacks that may run later read _binding with safe calls instead.
     */
    private var _binding: ChatFragmentStickerContainerBinding? = null
    private val binding: ChatFragmentStickerContainerBinding
        get() = _binding!!

    /**
     * Position of the last real (non-store) selection. The store tab restores the selection to
     * this position after it opens the store.
     */
    private var beforeTabPosition = 0

    /**
     * Folder id of the last real selection. On the next rebuild it decides which tab to reselect,
     * and it is compared with -100 to set needToScrollTop.
     */
    private var beforeTabFolderId = 0

    /**
     * Cancelled before each new emission, so only the latest rebuild runs. It lives in the view
     * lifecycle scope, so it also stops when the view is destroyed.
     */
    private var stickersMapJob: Job? = null

    private val stickerViewModel: StickerViewModel by viewModel()

    /**
     * Taken from the parent fragment's scope, so this fragment must be nested;
     * requireParentFragment throws otherwise.
     */
    private val chatViewModel by lazy { requireParentFragment().getViewModel<ChatRoomViewModel>() }

    companion object {
        /**
         * Matched in onActivityResult to recognise the store activity's result.
         */
        private const val STICKER_MAIN_REQUEST_CODE = 444
        const val TAG = "StickerContainer"

        @JvmStatic
        fun newInstance(): Fragment {
            return StickerContainerFragment()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = ChatFragmentStickerContainerBinding.inflate(inflater, container, false)
        return _binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initStickers()
        observeChatViewModel()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view reference; the listeners below check _binding for null.
        _binding = null
    }

    private fun initStickers() {
        // Starts with no folders; updateFolderIds fills them in after each stickersMap emission.
        val adapter = StickersPagerAdapter(
            childFragmentManager,
            lifecycle,
            emptyList<Int>()
        )
        with(binding) {
            stickerViewPager2.adapter = adapter
        }
        stickerViewModel.stickersMap.observe(viewLifecycleOwner) { stickersMap ->
            stickersMapJob?.cancel()
            stickersMapJob = viewLifecycleOwner.lifecycleScope.launch {
                // Keyed by folder id. If two entries share a folder id, toMap keeps the last one.
                val folderIdAssociateToTab = stickersMap.map { it.value.folderId to it.value }.toMap()
                val stickersAdapter =
                    binding.stickerViewPager2.adapter as? StickersPagerAdapter
                        ?: return@launch

                // 移除不需要的 Tab
                val existTabFolderIds = mutableListOf<Int>()
                (0 until binding.stickerTabLayout.tabCount).map { index ->
                    val tab = binding.stickerTabLayout.getTabAt(index)
                    // A tab is stale when its Int tag is missing from the new folder ids and is
                    // neither the store tag nor -100. Those two tags are never removed here.
                    val tagId = tab?.tag as? Int
                    if (folderIdAssociateToTab.keys.contains(tagId).not()
                        && tagId != Int.MAX_VALUE
                        && tagId != -100
                        && tagId != null
                    ) {
                        existTabFolderIds.add(tagId)
                    }
                    tagId
                }.toSet()

                // Searches by tag again for each id because every removal shifts the indices of
                // later tabs.
                existTabFolderIds.forEach {
                    for (index in 0 until binding.stickerTabLayout.tabCount) {
                        if (binding.stickerTabLayout.getTabAt(index)?.tag == it) {
                            binding.stickerTabLayout.removeTabAt(index)
                            break
                        }
                    }
                }

                var selectTabPosition = 0
                val tabFolderId = mutableListOf<Int>()
                val addingTabList = mutableListOf<Pair<TabLayout.Tab, Int>>()
                // Looks up keys 0 until size, so entries whose keys fall outside that range are
                // never visited.
                for (key in 0 until stickersMap.keys.size) {
                    val currentTab = stickersMap[key]
                    if (currentTab != null) {
                        // The entry's first component is used as the folder id.
                        val (currentFolderId) = currentTab
                        // Keeps the previous folder selected at its new position; otherwise
                        // position 0 is selected. Example: folder 7 was at position 2 and now sits
                        // at key 3, so tab 3 is selected.
                        if (beforeTabFolderId == currentFolderId) {
                            selectTabPosition = key
                        }
                        // Int.MAX_VALUE 是 store tab，不交給 adapter
                        if (currentFolderId != Int.MAX_VALUE) {
                            tabFolderId.add(currentFolderId)
                        }
                        val newTab = binding.stickerTabLayout.newTab().apply {
                            tag = currentFolderId
                            setCustomView(R.layout.chat_layout_sticker_tab)
                            // Suspends for each tab while its two state drawables load.
                            icon = createTabSelectorBackgroundDrawable(currentFolderId)
                        }
                        addingTabList.add(newTab to key)
                    }
                }

                // 更新 adapter folder id
                stickersAdapter.updateFolderIds(tabFolderId)

                // 配置 tab
                addingTabList.forEach { (to, where) ->
                    val lastTabPositionFolderId =
                        binding.stickerTabLayout.getTabAt(where)?.tag

                    if (lastTabPositionFolderId == null) {
                        binding.stickerTabLayout.addTab(to, where)
                    } else {
                        if (lastTabPositionFolderId == to.tag) {

                        } else {
                            binding.stickerTabLayout.addTab(to, where)
                            binding.stickerTabLayout.removeTabAt(where + 1)
                        }
                    }
                }
                // Selection waits for layout, and the view may be gone by then, hence _binding.
                binding.stickerTabLayout.doOnLayout {
                    _binding?.stickerTabLayout?.selectTab(_binding?.stickerTabLayout?.getTabAt(selectTabPosition))
                }
            }
        }

        binding.stickerTabLayout.addOnTabSelectedListener(object :
            TabLayout.OnTabSelectedListener {

            // Local to this listener. Together with nowFolderId, it shows whether the previous
            // selection was the store tab.
            private var previousFolderId: Int = -100

            private var nowFolderId: Int = -100

            override fun onTabSelected(tab: TabLayout.Tab?) {
                if (tab == null) return
                // Tabs without an Int tag are ignored.
                val folderId = tab.tag as? Int ?: return
                previousFolderId = nowFolderId
                nowFolderId = folderId
                // 點擊 store
                if (nowFolderId == Int.MAX_VALUE) {
                    // open activity
                    startActivityForResult(
                        Intent(requireContext(), StickerMainActivity::class.java),
                        STICKER_MAIN_REQUEST_CODE
                    )
                    // hold, not change tab
                    binding.stickerTabLayout.selectTab(
                        binding.stickerTabLayout.getTabAt(beforeTabPosition),
                        true
                    )
                } else {
                    if (previousFolderId == Int.MAX_VALUE) {
                        // Reached when the selection is restored after a store tap, so the pager
                        // jumps without animation.
                        binding.stickerViewPager2.setCurrentItem(tab.position, false)
                    } else {
                        binding.stickerViewPager2.setCurrentItem(tab.position)
                        // beforeTabFolderId still holds the previous folder here, so only moving
                        // into -100 from another folder requests a scroll to top.
                        if (folderId == -100 &&
                            beforeTabFolderId != -100
                        ) {
                            stickerViewModel.needToScrollTop = true
                        }
                    }
                    // Only non-store selections are recorded.
                    beforeTabPosition = tab.position
                    beforeTabFolderId = folderId
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) = Unit

            override fun onTabReselected(tab: TabLayout.Tab?) = Unit
        })

        binding.stickerViewPager2.registerOnPageChangeCallback(object :
            ViewPager2.OnPageChangeCallback() {

            // The previous and current states tell whether a page change came from a drag or from
            // setCurrentItem.
            private var previousScrollState = 0
            private var scrollState = 0

            override fun onPageScrollStateChanged(state: Int) {
                super.onPageScrollStateChanged(state)
                previousScrollState = scrollState
                scrollState = state
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels)
                // Idle→settling means setCurrentItem. The indicator then stays put instead of
                // sweeping over the intermediate tabs, and the selected tab is not changed
                // mid-scroll.
                val updateIndicator = scrollState != ViewPager2.SCROLL_STATE_SETTLING
                        || previousScrollState == ViewPager2.SCROLL_STATE_DRAGGING
                val updateSelectedTab = scrollState != ViewPager2.SCROLL_STATE_SETTLING
                        || previousScrollState != ViewPager2.SCROLL_STATE_IDLE
                _binding?.stickerTabLayout?.setScrollPosition(
                    position,
                    positionOffset,
                    updateIndicator,
                    updateSelectedTab
                )
            }

            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // 切換 page 去 correct view
                neutralizeStickers()
                val stickerTabLayout = _binding?.stickerTabLayout ?: return
                val tab = stickerTabLayout.getTabAt(position) ?: return
                val current = stickerTabLayout.selectedTabPosition
                val count = stickerTabLayout.tabCount
                // Stops when the tab is already selected, for example when a tab tap triggered
                // setCurrentItem, so the two listeners do not loop.
                val isValidSelection =
                    position != current && position < count
                if (!isValidSelection) return

                // Update the indicator directly when the page change did not come from a drag
                val updateIndicator =
                    scrollState == ViewPager2.SCROLL_STATE_IDLE
                            || (scrollState == ViewPager2.SCROLL_STATE_SETTLING && previousScrollState == ViewPager2.SCROLL_STATE_IDLE)
                // Swiping records the new page as the restore point, just as a tab tap does.
                beforeTabPosition = position
                tab.tag.let {
                    if (it is Int) beforeTabFolderId = it
                }
                _binding?.stickerTabLayout?.selectTab(tab, updateIndicator)
            }
        })
    }

    private fun observeChatViewModel() {
        // On login, copies the user id into the sticker view model. Other states do nothing.
        chatViewModel.hasLogin.observe(viewLifecycleOwner) { isLogin ->
            when (isLogin) {
                true -> {
                    stickerViewModel.userId = chatViewModel.userId
                }
                false -> {
                }
                else -> Unit
            }
        }

        // 有要求 show sticker
        chatViewModel.isNeedToShowSticker.observe(viewLifecycleOwner) { isNeedToShowSticker ->
            if (isNeedToShowSticker.not()) return@observe

            // Reads the folder of the visible page; only folder -100 asks for a scroll to top when
            // stickers are shown.
            val currentPosition = binding.stickerViewPager2.currentItem
            val currentFolderId = binding.stickerTabLayout.getTabAt(currentPosition)?.tag as? Int
            currentFolderId?.let {
                if (it == -100) {
                    stickerViewModel.needToScrollTop = true
                }
            }
        }
    }

    /**
     * Loads the selected and unselected drawables concurrently on Dispatchers.Default. If either
     * is null, it falls back to the generic sticker icon. requireContext throws if the fragment is
     * detached while this runs.
     */
    private suspend fun createTabSelectorBackgroundDrawable(folderId: Int): Drawable? {
        return withContext(Dispatchers.Default) {
            val selectedDeferred = async { loadSelectedDrawable(folderId) }
            val unSelectedDeferred = async { loadUnselectedDrawable(folderId) }
            val selectedDrawable = selectedDeferred.await()
            val unSelectedDrawable = unSelectedDeferred.await()
            if (selectedDrawable != null && unSelectedDrawable != null) {
                val stateListDrawable = StateListDrawable()
                stateListDrawable.addState(
                    intArrayOf(android.R.attr.state_selected),
                    selectedDrawable
                )
                stateListDrawable.addState(
                    intArrayOf(-android.R.attr.state_selected),
                    unSelectedDrawable
                )
                stateListDrawable
            } else {
                ContextCompat.getDrawable(requireContext(), R.drawable.chat_icon_sticker)
            }
        }
    }

    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result from the store reloads stickers; other results are ignored.
        if (requestCode == STICKER_MAIN_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                stickerViewModel.refreshFromCache()
            }
        }
    }

    /**
     * Logs the send event first, then sends through the parent's ChatRoomViewModel.
     */
    override fun sendSticker(packageId: Int, stickerId: Int) {
        // log event
        ChatEventLogger.onEvent(Send.sticker())
        // send sticker
        chatViewModel.sendMessage(Content.Sticker(packageId, stickerId))
    }

    /**
     * Fans out only to direct child fragments that implement IStickerList; other children are
     * skipped.
     */
    override fun neutralizeStickers() {
        childFragmentManager.fragments.forEach {
            (it as? IStickerList)?.neutralizeStickers()
        }
    }
}
