/*
 * Shows a paged list of writing posts with pull-to-refresh, a shimmer skeleton during loading, and
 * loading of more posts when the list is scrolled to its end. The view model supplies the data:
 * fetchWritingPost(0L) loads from the start on first view creation and on refresh, while the last
 * shown post's id asks for the next page. Tapping a post logs an event, then either requests an
 * access URL behind a progress dialog or sends a no-auth event. The resulting authorized writing
 * opens the detail activity. The binding is valid only between onCreateView and onDestroyView.
 */
package com.privovio.community.page.writing

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.privovio.community.di.COMMUNITY_SHARED_PREFERENCES_NAME
import com.privovio.community.di.COMMUNITY_WRITING_VIEW_MODEL
import com.privovio.community.model.SkeletonHandler
import com.privovio.community.model.analytics.AccessType
import com.privovio.community.model.analytics.CommunityLogger
import com.privovio.community.model.analytics.event.CommunityEvent
import com.privovio.community.model.analytics.event.CommunityTimeEvent
import com.privovio.community.model.outevent.CommunityOutEventManager
import com.privovio.community.page.main.LoggerFragment
import com.privovio.community.page.main.dialog.ProgressingDialogFragment
import com.privovio.community.page.writing.data.AuthorizedWriting
import com.privovio.community.page.writingdetail.WritingDetailActivity
import com.privovio.community.style.writing.CommunityWritingStyle
import com.privovio.community.utils.CommunitySharedPreferences
import com.privovio.community.variable.writing.WritingPost
import com.privovio.integration.R
import com.privovio.integration.databinding.CommunityFragmentWritingBinding
import com.ethanhua.skeleton.Skeleton
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * 文章列表 fragment
 *
 */
class WritingFragment : LoggerFragment() {

    companion object {
        private const val ARG_WRITING_STYLE_KEY = "arg_writing_style_key"

        /**
         * The style travels in the fragment arguments, and onCreate reads it back from there.
         */
        fun newInstance(style: CommunityWritingStyle): WritingFragment {
            val views = WritingFragment()
            views.arguments = bundleOf(
                ARG_WRITING_STYLE_KEY to style
            )
            return views
        }
    }

    private val writingViewModel: WritingViewModel by viewModel(
        qualifier = COMMUNITY_WRITING_VIEW_MODEL
    )
    private val sharedPreferences: CommunitySharedPreferences by inject(
        qualifier = COMMUNITY_SHARED_PREFERENCES_NAME
    )
    private var _binding: CommunityFragmentWritingBinding? = null
    /**
     * Throws if used before onCreateView or after onDestroyView, because _binding is null at those
     * times.
     */
    private val binding get() = _binding!!
    private lateinit var postAdapter: WritingPostAdapter
    private lateinit var writingStyle: CommunityWritingStyle
    private lateinit var skeletonHandler: SkeletonHandler
    /**
     * Read again on each access, so it follows the current pro flag in shared preferences.
     */
    override val communityTimeEvent: CommunityTimeEvent
        get() = CommunityTimeEvent.Page.Article(sharedPreferences.isProUser)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Falls back to a default style when no argument is present, for example when the fragment
        // was built without newInstance.
        writingStyle =
            arguments?.getParcelable(ARG_WRITING_STYLE_KEY) ?: CommunityWritingStyle()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        _binding = CommunityFragmentWritingBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The order matters: initRecyclerView creates postAdapter, which initSkeleton wraps.
        // skeletonHandler must exist before observeViewModel, whose loading observer may call
        // hide().
        initSwipeRefresh()
        initRecyclerView()
        initSkeleton()
        setStyle()
        observeViewModel()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clears the binding so the destroyed view is not held; binding throws from here on.
        _binding = null
    }

    //初始化刷新列表
    private fun initSwipeRefresh() {
        binding.writingPostSwipeRefreshLayout.setOnRefreshListener {
            // 0L requests the first page again rather than a following page.
            writingViewModel.fetchWritingPost(0L)
        }
    }

    /**
     * 點擊返回事件
     */
    override fun onBackPressed(): Boolean {
        // Returns true only when the list has no visible item or already shows its first item.
        // Otherwise it scrolls to the top and returns false.
        val scrollPosition = 0
        val linearLayoutManager = binding.writingPostRecyclerView.layoutManager as LinearLayoutManager
        val firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition()

        return if (firstVisibleItemPosition == RecyclerView.NO_POSITION
            || firstVisibleItemPosition == 0) {
            true
        } else {
            // With the first visible item at 8 the list animates back to 0. At 40 it jumps
            // straight there, so a long list is not animated across many rows.
            if (firstVisibleItemPosition <= 10) {
                binding.writingPostRecyclerView.smoothScrollToPosition(scrollPosition)
            } else {
                binding.writingPostRecyclerView.scrollToPosition(scrollPosition)
            }
            false
        }
    }


    //設定文章列表
    private fun initRecyclerView() {
        // Uses writingStyle, so it relies on onCreate having set that field first.
        postAdapter = WritingPostAdapter(writingStyle.cardStyle).apply {
            setOnItemClick { _, data ->
                clickForDetail(data)
            }
        }

        // If the divider drawable resolves to null, no decoration is added.
        ResourcesCompat.getDrawable(
            resources,
            R.drawable.community_shape_writing_post_divider, null
        )?.let { divider ->
            DividerItemDecoration(
                requireContext(),
                DividerItemDecoration.VERTICAL
            ).apply {
                setDrawable(divider)
            }.also {
                binding.writingPostRecyclerView.addItemDecoration(it)
            }
        }

        binding.writingPostRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener(){

            // Loads more only when the list cannot scroll further down, scrolling has stopped, and
            // at least one post is shown.
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {

                //Detect the scroll to end

                if(!binding.writingPostRecyclerView.canScrollVertically(1)
                    &&newState == RecyclerView.SCROLL_STATE_IDLE
                    &&postAdapter.currentList.isNotEmpty()){
                    // The last item's id serves as the paging key, unlike the 0L used for a fresh
                    // load.
                    writingViewModel.fetchWritingPost(postAdapter.currentList[postAdapter.itemCount - 1].id)
                }
            }
        })
    }

    //設定骨架屏
    private fun initSkeleton() {

        // The skeleton shows skeletonCount placeholder rows in place of the adapter at once and
        // stays until skeletonHandler.hide() runs.
        skeletonHandler = SkeletonHandler(Skeleton.bind(binding.writingPostRecyclerView)
            .adapter(postAdapter)
            .shimmer(true)
            .color(writingStyle.skeletonStyle.shimmerColor)
            .angle(writingStyle.skeletonStyle.shimmerAngle)
            .frozen(false)
            .duration(writingStyle.skeletonStyle.shimmerDuration)
            .count(writingStyle.skeletonStyle.skeletonCount)
            .load(R.layout.community_layout_skeleton_writing_base)
            .show())
    }

    //觀察 ViewModel
    private fun observeViewModel() {
        with(writingViewModel) {
            // Each emission replaces the adapter's list with the one the view model provides.
            showPosts.observe(viewLifecycleOwner) { posts ->
                postAdapter.submitList(posts)
            }
            // A null value is ignored. Each time loading ends the refresh spinner stops and the
            // skeleton is hidden.
            isLoading.observe(viewLifecycleOwner) { isLoading ->
                isLoading?.let { loading ->
                    binding.writingPostSwipeRefreshLayout.isRefreshing = loading
                    if (!loading) {
                        skeletonHandler.hide()
                    }
                }
            }
            // Observed with an empty body, so fetch errors change nothing on screen.
            fetchPostError.observe(viewLifecycleOwner) { }
            // Null values are ignored. A real error only closes the progress dialog opened by
            // clickForDetail.
            getTargetError.observe(viewLifecycleOwner) {
                it ?: return@observe
                hideProgressDialog()
            }
            // This is the success path of getAccessTargetUrl: the dialog is closed, then the
            // detail page opens.
            authorizedWriting.observe(viewLifecycleOwner){
                hideProgressDialog()
                goToDetailWriting(it)
            }

            // The first load runs after every observer is attached. It runs again on each view
            // creation, so a recreated view reloads from the start.
            fetchWritingPost(0L)
        }
    }

    //設定style
    private fun setStyle(){
        // backgroundColor is treated as a color resource id and resolved against the current
        // context.
        binding.writingContainerConstraintLayout.setBackgroundColor(ContextCompat.getColor(requireContext(),writingStyle.backgroundColor))
    }

    //是否跳出對話框，或是直接打api，跳往webview
    private fun clickForDetail(data: WritingPost){
        // The event is logged before the access check, so a paid article is logged even when the
        // user then gets the no-auth event.
        val isProUser = sharedPreferences.isProUser
        val event = data.isFree.let { isFree ->
            if (isFree) CommunityEvent.Writing.LookArticleFree(AccessType.getType(isProUser), data.id)
            else CommunityEvent.Writing.LookArticlePaid(AccessType.getType(isProUser), data.id)
        }
        CommunityLogger.logEvent(event)
        // Pro users may open every post; other users may open only free ones.
        if (isProUser||data.isFree) {
            // The "Progressing" tag must match the one hideProgressDialog looks up.
            ProgressingDialogFragment.newInstance().show(parentFragmentManager, "Progressing")
            writingViewModel.getAccessTargetUrl(
                data.id,
                data.targetPageUrl
            )
        } else
            CommunityOutEventManager.sendWritingNoAuthEvent(requireContext())
    }

    /**
     * If no fragment with that tag is a DialogFragment, nothing is dismissed.
     */
    private fun hideProgressDialog() {
        (parentFragmentManager.findFragmentByTag("Progressing") as? DialogFragment)?.dismiss()
    }

    private fun goToDetailWriting(authorizedWriting: AuthorizedWriting) {
        // The id and url come from the view model's authorized result, not from the tapped post.
        startActivity(
            WritingDetailActivity.createIntent(
                requireContext(),
                authorizedWriting.id,
                authorizedWriting.url
            )
        )
    }
}
