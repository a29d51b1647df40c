/*
 * Shows a news forum screen with a tab strip for latest and popular posts above one child forum
 * list that follows the selected tab. The requested page comes in as a parcelable argument, saved
 * state can replace it, and it sets both the view model's starting tab and the tab that is
 * selected first. Selecting a tab logs an analytics event, updates the page so it survives
 * recreation, and tells the view model. The view model's forumType LiveData then either updates
 * the existing child fragment or adds one the first time.
 */
package com.privovio.chipkstockholder.view.news

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.commit
import com.privovio.chipkstockholder.R
import com.privovio.chipkstockholder.databinding.FragmentAppNewsForumContainerBinding
import com.privovio.chipkstockholder.model.intent.Page
import com.privovio.chipkstockholder.view.web.analytics.AnalyticsLogger
import com.privovio.chipkstockholder.view.web.analytics.event.NewsAction
import com.privovio.discussblock.view.list.ForumFragment
import com.google.android.material.tabs.TabLayout
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

class NewsForumContainerFragment: Fragment() {

    private var _binding: FragmentAppNewsForumContainerBinding? = null
    private val binding get() = _binding!!

    /**
     * The page is read only when the view model is first created, in observeLiveData after
     * onCreate has set it, so the starting tab reflects the arguments or saved state. The GoTo
     * variants map to the same tab as the matching Nothing variants.
     */
    private val viewModel by viewModel<NewsForumContainerViewModel> {
        val forumTab = when(page) {
            Page.News.Forum.Nothing.Latest -> {
                ForumTab.LATEST
            }
            is Page.News.Forum.GoTo.Latest -> {
                ForumTab.LATEST
            }
            Page.News.Forum.Nothing.Popular -> {
                ForumTab.POPULAR
            }
            is Page.News.Forum.GoTo.Popular -> {
                ForumTab.POPULAR
            }
        }
        parametersOf(forumTab)
    }

    /**
     * Defaults to Popular when no argument is given, is rewritten on each tab selection, and is
     * written out in onSaveInstanceState.
     */
    private var page: Page.News.Forum = Page.News.Forum.Nothing.Popular
    private val analyticsLogger: AnalyticsLogger by inject()

    companion object {
        private const val ARG_PAGE = "arg_page"

        @JvmStatic
        fun newInstance(page: Page.News.Forum) = NewsForumContainerFragment().apply {
            arguments = bundleOf(
                ARG_PAGE to page
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            page = it.getParcelable(ARG_PAGE) ?: Page.News.Forum.Nothing.Popular
        }
        // Saved state is read after the arguments and overrides them, so after recreation the last
        // selected tab comes back rather than the page first requested.
        savedInstanceState?.getParcelable<Page.News.Forum>(ARG_PAGE)?.let { page = it }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable(ARG_PAGE, page)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentAppNewsForumContainerBinding.inflate(layoutInflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initTabLayout()
        observeLiveData()
    }

    override fun onDestroyView() {
        // The binding getter throws if used between this point and the next onCreateView.
        _binding = null
        super.onDestroyView()
    }

    private fun observeLiveData() {
        viewModel.forumType.observe(viewLifecycleOwner) { type ->
            val forumFragment = childFragmentManager.findFragmentByTag("ForumFragment") as? ForumFragment
            // The child is looked up by tag so that after recreation the restored fragment is
            // reused instead of a second one being added. Once it is added under that tag, later
            // emissions take this branch.
            if (forumFragment != null) {
                forumFragment.onChanged(type.asListType())
            } else {
                val newFragment = type.createFragment()
                childFragmentManager.commit {
                    add(
                        R.id.app_news_forum_fragmentContainerView,
                        newFragment,
                        "ForumFragment"
                    )
                }
            }
        }
    }

    private fun initTabLayout() {
        val tabNames = resources.getStringArray(R.array.app_forum_type_tab_names)
        val tabTags = resources.getStringArray(R.array.app_forum_type_tab_tags)

        // tabTags is read at each tabNames index, so both arrays must be in the same order, and a
        // shorter tabTags throws.
        tabNames.forEachIndexed { index, it ->
            binding.appNewsForumTypeTabLayout.newTab()
                .apply {
                    text = it
                    tag = tabTags[index]
                }
                .run(binding.appNewsForumTypeTabLayout::addTab)
        }
        val initTag = getInitTag()
        val initTabPosition = tabTags.indexOfFirst {
            it == initTag
        }
        // If no tag matches, no explicit selection is made and the TabLayout keeps its default
        // tab.
        if (initTabPosition != -1) {
            binding.appNewsForumTypeTabLayout.selectTab(binding.appNewsForumTypeTabLayout.getTabAt(initTabPosition), true)
        }
        // The listener is added after the initial selection, so restoring the start tab neither
        // logs an event nor calls changeForumTab. The view model already has that tab through
        // parametersOf.
        binding.appNewsForumTypeTabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                tab ?: return
                val tag = tab.tag as? String ?: return
                // Tags matching neither resource string are ignored.
                if (tag == getString(R.string.app_forum_type_tab_latest_tag)) {
                    analyticsLogger.logEvent(NewsAction.ForumTab.ForumLatest)
                    page = Page.News.Forum.Nothing.Latest
                    viewModel.changeForumTab(ForumTab.LATEST)
                } else if (tag == getString(R.string.app_forum_type_tab_popular_tag)) {
                    analyticsLogger.logEvent(NewsAction.ForumTab.ForumPopular)
                    page = Page.News.Forum.Nothing.Popular
                    viewModel.changeForumTab(ForumTab.POPULAR)
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {

            }

            override fun onTabReselected(tab: TabLayout.Tab?) {

            }
        })
    }

    /**
     * Gives the same tag strings the listener compares against. GoTo variants are matched by type
     * with is, and Nothing variants by equality.
     */
    private fun getInitTag(): String {
        return when(page) {
            Page.News.Forum.Nothing.Latest -> getString(R.string.app_forum_type_tab_latest_tag)
            is Page.News.Forum.GoTo.Latest -> getString(R.string.app_forum_type_tab_latest_tag)
            Page.News.Forum.Nothing.Popular -> getString(R.string.app_forum_type_tab_popular_tag)
            is Page.News.Forum.GoTo.Popular -> getString(R.string.app_forum_type_tab_popular_tag)
        }
    }
}
