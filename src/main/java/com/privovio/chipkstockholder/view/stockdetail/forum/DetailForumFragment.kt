/*
 * Hosts a stock's forum list under a tab bar with latest and popular tabs. The starting tab comes
 * from the arguments, unless saved state overrides it, and it goes with the source page into the
 * view model when the view model is first used. Choosing a tab logs an analytics event, records
 * the tab for saving and asks the view model to switch. The view model's forumType then updates
 * the existing child ForumFragment or creates one.
 */
package com.privovio.chipkstockholder.view.stockdetail.forum

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.privovio.chipkstockholder.R
import com.privovio.chipkstockholder.databinding.FragmentAppSingleStockNewsArticalContainerBinding
import com.privovio.chipkstockholder.ext.toDetailUseCaseQualifier
import com.privovio.chipkstockholder.model.intent.Page
import com.privovio.chipkstockholder.view.web.analytics.AnalyticsLogger
import com.privovio.chipkstockholder.view.web.analytics.event.StockDetailForum
import com.privovio.discussblock.model.vo.DiscussFrom
import com.privovio.discussblock.view.list.ForumFragment
import com.google.android.material.tabs.TabLayout
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

class DetailForumFragment : Fragment() {
    /**
     * Set in onCreateView and cleared in onDestroyView; binding throws if read outside that span.
     */
    private var _binding: FragmentAppSingleStockNewsArticalContainerBinding? = null
    private val binding get() = _binding!!

    /**
     * The tab to open and to save across recreation; the tab listener keeps it in step with the
     * user's choice.
     */
    private var initTab: ForumTab = ForumTab.POPULAR
    private var fromPage: Page? = null

    /**
     * Created lazily on first access in onViewCreated, so initTab and fromPage already hold the
     * values read in onCreate; later tab changes do not rebuild it.
     */
    private val viewModel: DetailForumViewModel by viewModel {
        parametersOf(initTab, fromPage.toDetailUseCaseQualifier())
    }

    private val analyticsLogger: AnalyticsLogger by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // A missing tab argument falls back to POPULAR; a name that is present must match a
            // ForumTab constant, or valueOf throws.
            val tab = it.getString(ARG_FORUM_TAB) ?: ForumTab.POPULAR.name
            initTab = ForumTab.valueOf(tab)
            fromPage = it.getParcelable(ARG_FROM_PAGE)
        }
        // Saved state wins over the arguments, so a recreated fragment reopens the tab the user
        // last chose.
        savedInstanceState?.getString(ARG_FORUM_TAB)?.let { initTab = ForumTab.valueOf(it) }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(ARG_FORUM_TAB, initTab.name)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = FragmentAppSingleStockNewsArticalContainerBinding.inflate(
            layoutInflater,
            container,
            false
        )
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initTabLayout()
        observeData()
    }

    override fun onDestroyView() {
        _binding = null
        super.onDestroyView()
    }

    private fun observeData() {
        viewModel.forumType.observe(viewLifecycleOwner) {
            replaceFragment(it)
        }
    }

    private fun initTabLayout() {
        val tabNames = resources.getStringArray(R.array.app_forum_type_tab_names)
        val tabTags = resources.getStringArray(R.array.app_forum_type_tab_tags)

        tabNames.forEachIndexed { index, s ->
            val tab = binding.appSingleStockForumTypeTabLayout.newTab()
            tab.text = s
            tab.tag = tabTags[index]

            binding.appSingleStockForumTypeTabLayout.addTab(tab)
        }

        // TabLayout selects the first tab it adds, and this moves the selection to the initial
        // tab. It runs before the listener is attached, so it logs no event and makes no view
        // model call. With no matching tag, the first tab stays selected.
        val index = tabTags.indexOfFirst { it == getInitTag() }
        if (index != -1) {
            binding.appSingleStockForumTypeTabLayout.apply {
                selectTab(getTabAt(index), true)
            }
        }

        binding.appSingleStockForumTypeTabLayout.addOnTabSelectedListener(object :
            TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                val source = tab ?: return
                // Tabs without a String tag, or with a tag other than the two known ones, are
                // ignored.
                val tag = source.tag as? String ?: return

                if (tag == getString(R.string.app_forum_type_tab_latest_tag)) {
                    analyticsLogger.logEvent(StockDetailForum.Tab.Latest)
                    initTab = ForumTab.LATEST
                    viewModel.changeForumTab(ForumTab.LATEST)
                } else if (tag == getString(R.string.app_forum_type_tab_popular_tag)) {
                    analyticsLogger.logEvent(StockDetailForum.Tab.Popular)
                    initTab = ForumTab.POPULAR
                    viewModel.changeForumTab(ForumTab.POPULAR)
                }
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }
        })
    }

    private fun getInitTag(): String {
        return when (initTab) {
            ForumTab.LATEST -> {
                getString(R.string.app_forum_type_tab_latest_tag)
            }
            ForumTab.POPULAR -> {
                getString(R.string.app_forum_type_tab_popular_tag)
            }
        }
    }

    private fun replaceFragment(forumType: ForumType) {
        val containerId = R.id.app_single_stock_news_page_container_fragmentContainerView
        val fragmentTag = "ForumFragment"
        // The lookup by tag reuses a child fragment that the child fragment manager restored, so a
        // tab change or a recreated view updates the list instead of adding a second one.
        val forumFragment = childFragmentManager.findFragmentByTag(fragmentTag)
        if (forumFragment is ForumFragment) {
            forumFragment.onChanged(forumType.asListType())
        } else {
            val fragment = ForumFragment.newInstance(
                DiscussFrom.CUSTOM_GROUP_FORUM,
                false,
                true
            ).apply {
                setForumListType(forumType.asListType())
                setEmptyListLayoutResource(R.layout.layout_no_article_custom_group)
                setShowTags(true)
            }
            // Adds the fragment under fragmentTag, so the lookup above finds it next time.
            childFragmentManager.beginTransaction()
                .replace(containerId, fragment, fragmentTag)
                .commit()
        }
    }

    companion object {
        private const val ARG_FORUM_TAB = "arg_forum_tab"
        private const val ARG_FROM_PAGE = "arg_from_page"

        @JvmStatic
        fun newInstance(tab: ForumTab, fromPage: Page?) =
            DetailForumFragment().apply {
                // The tab is stored as its enum name and the page as a Parcelable, which onCreate
                // reads back.
                arguments = bundleOf(ARG_FORUM_TAB to tab.name, ARG_FROM_PAGE to fromPage)
            }
    }
}
