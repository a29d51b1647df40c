/*
 * Shows a tab strip for switching between latest and popular stock forum lists, with one child
 * list fragment below it. The start tab comes from the arguments, can be replaced by saved state,
 * and is passed to the view model when it is created. Tab clicks store the new tab and send it to
 * the view model. The view model's forumType stream drives replaceFragment, which either updates
 * the child list already attached or adds a new one.
 */
package com.privovio.chipkstockholder.view.market.forum

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.privovio.chipkstockholder.R
import com.privovio.chipkstockholder.databinding.FragmentAppMarketForumBinding
import com.privovio.chipkstockholder.view.web.analytics.AnalyticsLogger
import com.privovio.chipkstockholder.view.web.analytics.event.MarketAction
import com.privovio.discussblock.model.vo.DiscussFrom
import com.privovio.discussblock.view.list.ForumFragment
import com.google.android.material.tabs.TabLayout
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

class MarketForumFragment : Fragment() {

    private var _binding: FragmentAppMarketForumBinding? = null

    /**
     * The view model is built lazily on first access in onViewCreated, after onCreate has set
     * initTab, so it starts on the restored tab; a view model that outlives a configuration change
     * keeps its own tab.
     */
    private val marketForumViewModel:MarketForumViewModel by viewModel {
        parametersOf(initTab)
    }

    /**
     * Also updated on every tab click, so onSaveInstanceState stores the tab currently shown
     * rather than the starting one.
     */
    private var initTab: ForumTab = ForumTab.POPULAR

    private val analyticsLogger: AnalyticsLogger by inject()

    /**
     * Throws if read outside the view lifetime, since _binding is null before onCreateView and
     * after onDestroyView.
     */
    private val binding: FragmentAppMarketForumBinding
        get() = _binding!!

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let { bundle ->
            val tabName = bundle.getString(ARG_FORUM_TAB) ?: ForumTab.POPULAR.name
            initTab = ForumTab.valueOf(tabName)
        }
        // Saved state is read after the arguments, so a tab saved before recreation wins over the
        // one from newInstance; valueOf throws on a name that is not a ForumTab constant.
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
        _binding = FragmentAppMarketForumBinding.inflate(layoutInflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initTabLayout()
        observeData()
    }

    override fun onDestroyView() {
        // Clearing the binding lets the destroyed view hierarchy be freed while the fragment
        // itself stays alive.
        _binding = null
        super.onDestroyView()
    }

    private fun initTabLayout() {
        val tabNames = resources.getStringArray(R.array.app_forum_type_tab_names)
        val tabTags = resources.getStringArray(R.array.app_forum_type_tab_tags)
        // Tags are paired with names by index, so the tag array must be at least as long as the
        // names array.
        tabNames.forEachIndexed { index, name ->
            val tab = binding.appMarketForumTypeTabLayout.newTab()
            tab.text = name
            tab.tag = tabTags[index]
            binding.appMarketForumTypeTabLayout.addTab(tab)
        }
        // The listener is added only after this selection, so selecting the start tab logs no
        // event and sends no changeTab call; the view model already holds that tab.
        val initTab = tabTags.indexOf(getInitTag())
        if (initTab != -1) {
            binding.appMarketForumTypeTabLayout.selectTab(binding.appMarketForumTypeTabLayout.getTabAt(initTab), true)
        }
        binding.appMarketForumTypeTabLayout.addOnTabSelectedListener(object :
            TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                tab ?: return

                val tag = tab.tag as? String
                tag?.let {
                    // A tag that matches neither string is ignored.
                    if (tag == getString(R.string.app_forum_type_tab_latest_tag)) {
                        analyticsLogger.logEvent(event = MarketAction.ForumTab.Latest)
                        this@MarketForumFragment.initTab = ForumTab.LATEST
                        marketForumViewModel.changeTab(type = ForumTab.LATEST)
                    } else if (tag == getString(R.string.app_forum_type_tab_popular_tag)) {
                        analyticsLogger.logEvent(event = MarketAction.ForumTab.Popular)
                        this@MarketForumFragment.initTab = ForumTab.POPULAR
                        marketForumViewModel.changeTab(type = ForumTab.POPULAR)
                    }
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }
        })
    }

    /**
     * Reverse of the check in onTabSelected: maps the stored tab to the tag string put on its tab.
     */
    private fun getInitTag(): String {
        return when (initTab) {
            ForumTab.LATEST -> getString(R.string.app_forum_type_tab_latest_tag)
            ForumTab.POPULAR -> getString(R.string.app_forum_type_tab_popular_tag)
        }
    }

    private fun observeData() {
        marketForumViewModel.forumType.observe(viewLifecycleOwner) { type ->
            replaceFragment(type)
        }
    }

    private fun replaceFragment(forumType: ForumType.Stock) {
        // A fixed tag lets a later emission, or a child restored by the child fragment manager
        // after recreation, be found instead of adding a second list.
        val tag = "ForumFragment"
        val currentForumFragment =
            childFragmentManager.findFragmentByTag(tag) as? ForumFragment
        if (currentForumFragment != null) {
            // Reuses the existing child and only switches its list type.
            currentForumFragment.onChanged(forumType.asListType())
        } else {
            val newForumFragment =
                ForumFragment.newInstance(DiscussFrom.INDEX_FORUM, false, true).apply {
                    this.setForumListType(forumType.asListType())
                    setEmptyListLayoutResource(R.layout.layout_no_article_custom_group)
                    setShowTags(true)
                }
            // commit schedules the transaction instead of running it at once.
            childFragmentManager.beginTransaction().replace(
                R.id.app_market_forum_container_fragmentContainerView,
                newForumFragment,
                tag
            ).commit()
        }
    }

    companion object {

        private const val ARG_FORUM_TAB = "arg_forum_tab"

        /**
         * Stores the tab by enum name so onCreate can read it back with valueOf.
         */
        @JvmStatic
        fun newInstance(tab: ForumTab): MarketForumFragment {
            return MarketForumFragment().apply {
                this.arguments = bundleOf(ARG_FORUM_TAB to tab.name)
            }
        }
    }
}
