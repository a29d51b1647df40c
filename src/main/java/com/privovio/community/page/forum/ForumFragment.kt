/*
 * Displays the community forum feed as a scrolling list of posts, backed by a ForumViewModel
 * shared at activity scope and a ForumPostListAdapter. The feed comes with pull-to-refresh,
 * loading of older posts at the bottom, a loading skeleton and a placeholder for users who have
 * not joined. The fragment is the adapter's callback target for post, promotion and announcement
 * clicks. It turns each click into an analytics event, a ViewModel call, a role-based bottom-sheet
 * menu, or the launch of a detail, photo or new-post activity. Results from those activities
 * return through onActivityResult, keyed by request code, and trigger refreshes or single-post
 * updates. As the video-play target detector, it picks the visible video whose player top sits
 * nearest the screen's vertical centre; the companion builds argument bundles and the result
 * intents other screens return.
 */
package com.privovio.community.page.forum

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Point
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.transition.TransitionInflater

import androidx.core.app.ActivityOptionsCompat
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.privovio.community.di.COMMUNITY_FORUM_VIEWMODEL
import com.privovio.community.di.COMMUNITY_MAIN_VIEWMODEL
import com.privovio.community.di.COMMUNITY_SHARED_PREFERENCES_NAME
import com.privovio.community.extension.toast
import com.privovio.community.model.SkeletonHandler
import com.privovio.community.model.analytics.AccessType
import com.privovio.community.model.analytics.CommunityLogger
import com.privovio.community.model.analytics.event.CommunityEvent
import com.privovio.community.model.analytics.event.CommunityTimeEvent
import com.privovio.community.model.analytics.parameter.PageFrom
import com.privovio.community.model.forum.IForumAnnouncementView
import com.privovio.community.model.forum.IForumPostView
import com.privovio.community.model.forum.IForumPromotionView
import com.privovio.community.model.forum.IVideoPlayTargetDetector
import com.privovio.community.model.outevent.CommunityOutEventManager
import com.privovio.community.page.main.CommunityMainViewModel
import com.privovio.community.page.main.LoggerFragment
import com.privovio.community.page.main.dialog.AddableBottomSheetDialogFragment
import com.privovio.community.page.newpost.NewPostActivity
import com.privovio.community.page.photo.detail.PhotoDetailActivity
import com.privovio.community.page.postdetail.PostDetailActivity
import com.privovio.community.style.forum.CommunityForumStyle
import com.privovio.community.style.newpost.CommunityNewPostStyle
import com.privovio.community.utils.CommunitySharedPreferences
import com.privovio.community.variable.ForumPageSelect
import com.privovio.community.variable.forum.post.ForumPost
import com.privovio.community.variable.forum.post.head.Author
import com.privovio.community.variable.forum.post.message.PostMessage
import com.privovio.community.variable.forum.promotion.ForumPromotion
import com.privovio.integration.R
import com.privovio.integration.databinding.CommunityFragmentForumBinding
import com.privovio.integration.model.IntegrationEnvironment
import com.ethanhua.skeleton.RecyclerViewSkeletonScreen
import com.ethanhua.skeleton.Skeleton

import java.lang.ref.WeakReference

import kotlin.math.abs

import kotlinx.coroutines.launch

import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

/**
 * Must be nested inside a parent fragment, because mainViewModel is resolved from
 * requireParentFragment(). Its view-bound members may only be touched between onCreateView and
 * onDestroyView.
 */
class ForumFragment : LoggerFragment(),
    IForumPostView,
    IForumPromotionView,
    IVideoPlayTargetDetector<ForumPost>,
    IForumAnnouncementView {

    /**
     * Non-null only while the view exists. It is set in onCreateView and cleared at the end of
     * onDestroyView.
     */
    private var _binding: CommunityFragmentForumBinding? = null

    /**
     * Throws NullPointerException if read outside the view lifecycle, for example from a late
     * callback after onDestroyView.
     */
    private val binding: CommunityFragmentForumBinding
        get() = _binding!!

    /**
     * Rebuilt on every read, so the event reflects the pro-user flag as it is at that moment, not
     * as it was at creation.
     */
    override val communityTimeEvent: CommunityTimeEvent
        get() = CommunityTimeEvent.Page.Forum(sharedPreferences.isProUser)

    /**
     * Assigned in onCreate from the arguments, or from a default style when absent. Every view
     * setup step reads it, so onCreate must run first.
     */
    private lateinit var forumStyle: CommunityForumStyle

    /**
     * Customize new post edit UI.
     */
    private lateinit var newPostStyle: CommunityNewPostStyle

    /**
     * Convert from arguments.
     */
    private var pageSelect: ForumPageSelect? = null

    /**
     * Created in initRecyclerViewAdapter. The scroll listener is registered before this
     * assignment, but it can only fire after layout, by which time the adapter exists.
     */
    private lateinit var forumPostListAdapter: ForumPostListAdapter

    /**
     * For setting loading skeleton.
     */
    private lateinit var skeletonHandler: SkeletonHandler

    /**
     * Lazy because the parent fragment is not reachable until the fragment is attached. Accessing
     * it from a top-level fragment throws IllegalStateException.
     */
    private val mainViewModel by lazy {
        requireParentFragment().getViewModel<CommunityMainViewModel>(qualifier = COMMUNITY_MAIN_VIEWMODEL)
    }

    private val progressDialogFragment: DialogFragment? by lazy {
        childFragmentManager.findFragmentByTag("Progressing") as? DialogFragment
    }

    /**
     * Koin's sharedViewModel scopes this instance to the host activity. Other fragments in the
     * same activity that request the same qualifier see the same forum state.
     */
    private val forumPostViewModel by sharedViewModel<ForumViewModel>(qualifier = COMMUNITY_FORUM_VIEWMODEL)

    private val sharedPreferences: CommunitySharedPreferences by inject(
        COMMUNITY_SHARED_PREFERENCES_NAME
    )

    /**
     * Display height in pixels, filled once in settingViewVisibleHeightWidth. It is the reference
     * for the screen centre in getTargetPosition and the basis of the off-screen sentinel in
     * getVisibleVideoPlayViewYPosition.
     */
    private var playViewCanPlayHeight = 0

    private var playViewCanPlayWidth = 0

    /**
     * Kept as a field because back handling and the video detector query its first and last
     * visible positions.
     */
    private lateinit var forumPostLinearLayoutManager: LinearLayoutManager

    /**
     * Owned by the fragment, not the view, so it survives view recreation. It is attached to each
     * new RecyclerView in settingVideoPlay and detached in onDestroyView.
     */
    private val forumPlayVideo by lazy { ForumPlayVideo() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // getParcelable returns null for a missing key, so each style falls back to its default.
        // pageSelect stays null, and the adapter later substitutes ForumPageSelect().
        arguments?.let { bundle ->
            pageSelect = bundle.getParcelable(ARG_PAGE_SELECT_KEY)
            forumStyle = bundle.getParcelable(ARG_FORUM_STYLE_KEY) ?: CommunityForumStyle()
            newPostStyle = bundle.getParcelable(ARG_NEW_POST_STYLE_KEY) ?: CommunityNewPostStyle()
        } ?: kotlin.run {
            forumStyle = CommunityForumStyle()
            newPostStyle = CommunityNewPostStyle()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        _binding = CommunityFragmentForumBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // backgroundColor holds a color resource id, resolved here against the current context.
        binding.root.setBackgroundColor(
            ContextCompat.getColor(
                requireContext(),
                forumStyle.backgroundColor
            )
        )
        // Order matters. Screen size must be known before video detection runs. The video player
        // needs binding.forumPostRecyclerView. The skeleton needs the adapter built first.
        // Observers come last because they call into skeletonHandler and the adapter.
        settingViewVisibleHeightWidth()
        settingVideoPlay()
        settingSwipeRefreshLayout()
        initRecyclerViewAdapter()
        initSkeleton()
        initNoAuthView()
        observeViewModel()

        // The transitions are set on the activity window, so they apply to every shared-element
        // transition the activity runs, including the post-detail launch below.
        requireActivity().window.apply {
            val transitionInflater = TransitionInflater.from(requireContext())
            sharedElementEnterTransition =
                transitionInflater.inflateTransition(R.transition.community_post_detail_transform)
            sharedElementExitTransition =
                transitionInflater.inflateTransition(R.transition.community_post_detail_transform)
        }
    }

    override fun onResume() {
        super.onResume()
        // Launched in the view's lifecycle scope, so the coroutine is cancelled if the view is
        // destroyed before it completes.
        viewLifecycleOwner.lifecycleScope.launch {
            forumPlayVideo.resumePlayer(requireContext())
        }
    }

    override fun onPause() {
        super.onPause()
        // The player is released on every pause and rebuilt by resumePlayer in onResume.
        forumPlayVideo.releasePlayer()
    }

    override fun onDestroyView() {
        // The detector is cleared first because its callbacks read binding, which becomes null at
        // the end of this method.
        forumPlayVideo.setDetect(null)
        forumPlayVideo.onDestroy()
        super.onDestroyView()
        _binding = null
    }

    // <editor-fold desc="Activity result">
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Each request code matches a startActivityForResult call in this class. Unknown codes
        // fall through to the super call.
        when (requestCode) {
            FORUM_POST_DETAIL_CODE -> {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // Delete results carry the flag set by createDeleteIntent. An id of -1 is the
                    // default for a missing extra and is ignored; a real id rebuilds the list from
                    // the ViewModel's cache rather than from the network.
                    if (data.getBooleanExtra(ARG_HAS_DELETE, false)) {
                        val deletePostId = data.getLongExtra(ARG_DELETE_POST_ID, -1)
                        if (deletePostId != -1L) {
                            // delete post
                            forumPostViewModel.refreshDataFromCache()
                            toast(R.string.community_delete_post_success)
                        }
                    } else {
                        // Non-delete results may carry the post as changed on the detail screen.
                        // The cached copy is replaced immediately, then the same post is fetched
                        // again by id from the server.
                        data.getParcelableExtra<ForumPost>(ARG_REPLY_ACTION_POST_KEY)
                            ?.let { updatePost ->
                                // refresh single post
                                forumPostViewModel.refreshDataFromDetail(updatePost)
                                forumPostViewModel.fetchSingleArticle(updatePost.id)
                            }
                    }
                }
            }
            FORUM_POST_NEW_POST_CODE -> {
                if (resultCode == Activity.RESULT_OK) {
                    // With no post in the result, the elvis return exits the method, so
                    // super.onActivityResult is skipped for that case.
                    data?.getParcelableExtra<ForumPost>(ARG_CREATE_NEW_POST_KEY)
                        ?.let { newPost ->
                            forumPostViewModel.createPost(newPost)
                        } ?: return
                }
            }
            // The announcement is refetched only when the style shows announcements. The latest
            // page is always reloaded.
            FORUM_ANNOUNCEMENT_CREATE_CODE -> {
                if (resultCode == Activity.RESULT_OK) {
                    if (forumStyle.isShowAnnounce) {
                        forumPostViewModel.fetchAnnouncement()
                    }
                    forumPostViewModel.fetchLatestForumPage()
                }
            }
            // Same refresh as the create case. Announcement posts opened in post detail use this
            // code, so returning from them reloads both announcement and feed.
            FORUM_ANNOUNCEMENT_REMOVE_CODE -> {
                if (resultCode == Activity.RESULT_OK) {
                    if (forumStyle.isShowAnnounce) {
                        forumPostViewModel.fetchAnnouncement()
                    }
                    forumPostViewModel.fetchLatestForumPage()
                }
            }

        }
        super.onActivityResult(requestCode, resultCode, data)
    }
    // </editor-fold>

    private fun settingViewVisibleHeightWidth() {
        // Size in pixels of the default display, read once per view creation and used as the video
        // visibility frame.
        val windowManager =
            requireContext().getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = windowManager.defaultDisplay
        val point = Point()
        display.getSize(point)
        playViewCanPlayWidth = point.x
        playViewCanPlayHeight = point.y
    }

    private fun settingVideoPlay() {
        // Registers this fragment as the position detector, then lets the player listen to the
        // RecyclerView's scroll and layout events.
        forumPlayVideo.setDetect(this)
        forumPlayVideo.addViewEventListener(binding.forumPostRecyclerView)
    }

    private fun settingSwipeRefreshLayout() {
        // Only the first page and, when enabled, the announcement are refetched. The spinner is
        // switched off by the isLoading observer, not here.
        binding.forumPostSwipeRefreshLayout.setOnRefreshListener {
            forumPostViewModel.fetchLatestForumPage()
            if (forumStyle.isShowAnnounce) {
                forumPostViewModel.fetchAnnouncement()
            }
        }
    }

    private fun initRecyclerViewAdapter() {
        forumPostLinearLayoutManager = LinearLayoutManager(requireContext())
        binding.forumPostRecyclerView.layoutManager = forumPostLinearLayoutManager
        val dividerItemDecoration = DividerItemDecoration(
            requireContext(),
            DividerItemDecoration.VERTICAL
        )
        // If the drawable cannot be loaded, the divider decoration keeps its default drawable.
        ResourcesCompat.getDrawable(
            resources,
            R.drawable.community_shape_forum_post_divider,
            null
        )?.let { drawable ->
            dividerItemDecoration.setDrawable(drawable)
        }

        // Screen width minus both content margins, truncated to whole pixels. For example, a width
        // of 1080 with margins of 48.0 and 48.0 gives 1080 - 96 = 984.
        val dividerWidth = resources.displayMetrics.widthPixels -
            (resources.getDimension(R.dimen.community_forum_post_content_start_margin)
                + resources.getDimension(R.dimen.community_forum_post_content_end_margin)).toInt()

        binding.forumPostRecyclerView.addItemDecoration(dividerItemDecoration)

        // Loads older posts once a scroll comes to rest at the very bottom, that is, when the list
        // can no longer scroll downward.
        binding.forumPostRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE &&
                    !recyclerView.canScrollVertically(1)
                ) {
                    forumPostListAdapter.let { adapter ->
                        val index = adapter.itemCount - 1
                        // Nothing is requested when the last index does not exceed headerOffset.
                        // For example, itemCount 2 and headerOffset 1 give index 1, so no fetch
                        // happens.
                        if (index <= adapter.headerOffset) {
                            return
                        }
                        val lastData = forumPostListAdapter.getItem(index)
                        // The last row's id serves as the cursor for the older-posts request. A
                        // row of any other type at the end skips the fetch.
                        if (lastData is ForumPost) {
                            forumPostViewModel.fetchOldPosts(lastData.id)
                        }
                    }
                }
            }
        })
        // The callbacks are held as weak references, so the adapter does not keep this fragment
        // reachable on its own.
        forumPostListAdapter = ForumPostListAdapter(
            dividerWidth = dividerWidth,
            forumPostView = WeakReference(this),
            forumPromotionView = WeakReference(this),
            forumStyle = forumStyle,
            requestManager = Glide.with(this),
            pageSelect = pageSelect ?: ForumPageSelect(),
            forumAnnouncementView = WeakReference(this)
        )
    }

    private fun initSkeleton() {
        // The skeleton temporarily shows placeholder rows in place of forumPostListAdapter.
        // Binding it to the real adapter lets hide() restore the list.
        val skeletonScreen: RecyclerViewSkeletonScreen = Skeleton.bind(binding.forumPostRecyclerView)
            .adapter(forumPostListAdapter)
            .shimmer(true)
            .color(forumStyle.skeletonStyle.shimmerColor)
            .angle(forumStyle.skeletonStyle.shimmerAngle)
            .frozen(false)
            .duration(forumStyle.skeletonStyle.shimmerDuration)
            .count(forumStyle.skeletonStyle.skeletonCount)
            .load(R.layout.community_layout_skeleton_forum_base)
            .show()
        skeletonHandler = SkeletonHandler(skeletonScreen)
    }

    private fun initNoAuthView() {
        // Asks the ViewModel to recompute the join state that the isJoin observer applies.
        // LiveData hands the latest value to the observer when it registers later in
        // observeViewModel.
        forumPostViewModel.updateIsJoinClub()
        binding.noAuthButton.setOnClickListener {
            // The no-auth button only emits an outward event; the action is handled outside this
            // fragment.
            CommunityOutEventManager.sendForumNoAuthEvent(requireContext())
        }
    }

    private fun observeViewModel() {
        // observe user ranking change
        mainViewModel.userRankingChange.observe(viewLifecycleOwner) {
        }
        // observe community
        mainViewModel.community.observe(viewLifecycleOwner) { community ->
            community ?: return@observe
            // A null community is ignored. Any non-null value makes the ViewModel recompute the
            // current user's ranking, and clickMoreAction reads that ranking.
            forumPostViewModel.refreshUserRanking(community)
        }
        // Exactly one of the not-joined placeholder and the post list is visible at a time.
        forumPostViewModel.isJoin().observe(viewLifecycleOwner) { isJoin ->
            if (isJoin) {
                binding.noJoinNestedScrollView.visibility = View.GONE
                binding.forumPostSwipeRefreshLayout.visibility = View.VISIBLE
            } else {
                binding.noJoinNestedScrollView.visibility = View.VISIBLE
                binding.forumPostSwipeRefreshLayout.visibility = View.GONE
            }
        }
        forumPostViewModel.isLoading().observe(
            viewLifecycleOwner
        ) { isLoading ->
            binding.forumPostSwipeRefreshLayout.isRefreshing = isLoading
            // The skeleton is hidden on every transition to not-loading. After the first time, the
            // call repeats with no further visible change.
            if (!isLoading) {
                skeletonHandler.hide()
            }
        }

        // Failures here only dismiss any progress dialog; no message is shown.
        forumPostViewModel.error.observe(viewLifecycleOwner) { throwable ->
            hideProgressingDialog()
        }
        forumPostViewModel.deletePostError.observe(viewLifecycleOwner) {
            hideProgressingDialog()
        }
        forumPostViewModel.deletePostSuccess.observe(viewLifecycleOwner) {
            hideProgressingDialog()
            // The dialog is dismissed even for a null value. Only non-null successes are logged
            // and toasted.
            it ?: return@observe
            // logger delete post
            CommunityLogger.logEvent(
                CommunityEvent.Forum.DeletePost(
                    accessType = AccessType.getType(sharedPreferences.isProUser),
                    from = PageFrom.FORUM
                )
            )
            toast(R.string.community_delete_post_success)
        }
        forumPostViewModel.impeachError.observe(viewLifecycleOwner) {
            hideProgressingDialog()
        }
        forumPostViewModel.impeachSuccess.observe(viewLifecycleOwner) {
            hideProgressingDialog()
            // Same pattern as delete: dismiss first, then log and toast only for non-null results.
            it ?: return@observe
            CommunityLogger.logEvent(
                CommunityEvent.Forum.ImpeachPost(
                    AccessType.getType(sharedPreferences.isProUser),
                    PageFrom.FORUM
                )
            )
            toast(R.string.community_impeach_post_success)
        }
        forumPostViewModel.createOrUpdateAnnouncementSuccess.observe(viewLifecycleOwner) {
            hideProgressingDialog()
            it ?: return@observe
            toast(R.string.community_announcement_post_success)
        }
        forumPostViewModel.removeAnnouncementSuccess.observe(viewLifecycleOwner) {
            hideProgressingDialog()
            it ?: return@observe
            toast(getString(R.string.community_announcement_remove_success))
        }
        forumPostViewModel.createAnnouncementError.observe(viewLifecycleOwner) {
            hideProgressingDialog()
            it ?: return@observe
            // A toast appears only when both the error and its message are non-null.
            toast(it.message ?: return@observe)
        }
        forumPostViewModel.removeAnnouncementError.observe(viewLifecycleOwner) {
            hideProgressingDialog()
            it ?: return@observe
            toast(it.message ?: return@observe)
        }
        // Every emitted page, whether refreshed, older, edited or from cache, is handed whole to
        // the adapter.
        forumPostViewModel.getForumPageMediatorLiveData()
            .observe(viewLifecycleOwner) { forumPage ->
                forumPostListAdapter.updatePage(forumPage)
            }
    }

    override fun onBackPressed(): Boolean {
        // Returns true when the list is empty or already at the top. Otherwise it scrolls up and
        // returns false.
        val firstVisiblePosition = forumPostLinearLayoutManager.findFirstVisibleItemPosition()
        return if (firstVisiblePosition == RecyclerView.NO_POSITION ||
            firstVisiblePosition == 0
        ) {
            true
        } else {
            // Short distances scroll smoothly and long ones jump. For example, first visible row
            // 10 animates, while row 40 snaps to 0.
            if (firstVisiblePosition <= 15) {
                binding.forumPostRecyclerView.smoothScrollToPosition(0)
            } else {
                binding.forumPostRecyclerView.scrollToPosition(0)
            }
            false
        }
    }

    /**
     * Looks the dialog up by tag on each call. When none is showing, the safe cast yields null and
     * nothing happens.
     */
    private fun hideProgressingDialog() {
        (childFragmentManager.findFragmentByTag("Progressing") as? DialogFragment)?.dismiss()
    }

    /**
     * Shared by clickDetail and clickToDiscuss. The click is logged before anything is launched.
     */
    private fun showPostDetailByTransition(post: ForumPost, view: View?) {
        // logger
        CommunityLogger.logEvent(
            CommunityEvent.Forum.ClickToPostDetail(
                AccessType.getType(sharedPreferences.isProUser),
                post.id
            )
        )

        // show post detail
        val option =
            view?.let { postView ->
                val transitionId = when (post.message.type) {
                    // The transition name depends on the message type, and the when covers all
                    // three types. The detail screen must use the same name on its matching view
                    // for the animation to connect.
                    PostMessage.Type.Images -> getString(R.string.community_forum_post_transition_image_name)
                    PostMessage.Type.Video -> getString(R.string.community_forum_post_transition_video_name)
                    PostMessage.Type.Text -> getString(R.string.community_forum_post_transition_text_name)
                }
                // Built only when a source view is supplied. Without one, option is null and the
                // activity starts without a scene transition.
                ActivityOptionsCompat.makeSceneTransitionAnimation(
                    requireActivity(),
                    postView,
                    transitionId
                )
            }

        // Announcement posts use the announcement-remove code, so their return refreshes the
        // announcement and the feed. Other posts use the detail code, whose result can delete or
        // update a single post.
        startActivityForResult(
            PostDetailActivity.createIntent(
                requireContext(),
                post,
                mainViewModel.community.value,
                forumStyle.postDetailStyle,
                forumStyle.showUserRanking,
                forumStyle.isShowAnnounce
            ),
            if (post.isAnnouncement) FORUM_ANNOUNCEMENT_REMOVE_CODE else FORUM_POST_DETAIL_CODE,
            option?.toBundle(),
        )
    }

    // <editor-fold desc="IForumPostView">
    override fun clickDetail(post: ForumPost, view: View?) {
        showPostDetailByTransition(post, view)
    }

    /**
     * Logs the click, then builds a bottom-sheet menu whose buttons depend on the viewer's ranking
     * and, for Normal users, on ownership of the post.
     */
    override fun clickMoreAction(post: ForumPost, showShareOption: Boolean) {
        // logger
        CommunityLogger.logEvent(
            CommunityEvent.Forum.ClickMoreOption(
                AccessType.getType(sharedPreferences.isProUser),
                post.id,
                PageFrom.FORUM
            )
        )
        // Announcement posts get a separate menu from clickAnnouncementMoreAction. The early
        // return keeps this method's buttons out of it.
        if (post.isAnnouncement) {
            clickAnnouncementMoreAction(
                post,
                showShareOption
            )
            return
        }
        val builder = AddableBottomSheetDialogFragment.Builder()
        builder.setBackgroundColor(forumStyle.postDetailStyle.moreActionBackgroundColor)
        builder.setTextColor(forumStyle.postDetailStyle.moreActionTextColor)

        // Normal users get delete on their own posts and impeach on others'. Supervisors get
        // delete, impeach and, if enabled, update-announcement. Owners get the same plus edit. Any
        // other ranking gets no role buttons.
        forumPostViewModel.user.let { user ->
            when (user.author.ranking) {
                Author.UserRanking.Normal -> {
                    if (post.header.author.id == user.author.id) {
                        // own post
                        builder.addButton(
                            AddableBottomSheetDialogFragment.getDeleteButton(
                                post,
                                false
                            )
                        )
                    } else {
                        // other post
                        builder.addButton(
                            AddableBottomSheetDialogFragment.getImpeachButton(
                                post,
                                false
                            )
                        )
                    }
                }
                Author.UserRanking.Supervisor -> {
                    builder.addButton(
                        AddableBottomSheetDialogFragment.getDeleteButton(
                            post,
                            false
                        )
                    )
                    builder.addButton(
                        AddableBottomSheetDialogFragment.getImpeachButton(
                            post,
                            false
                        )
                    )

                    // Only the Supervisor branch passes showShareOption into the
                    // update-announcement button. The Owner branch below passes false.
                    if (forumStyle.isShowAnnounce) {
                        builder.addButton(
                            AddableBottomSheetDialogFragment.getUpdateAnnouncementButton(
                                post,
                                showShareOption
                            )
                        )
                    }
                }
                Author.UserRanking.Owner -> {
                    builder.addButton(
                        AddableBottomSheetDialogFragment.getDeleteButton(
                            post,
                            false
                        )
                    )
                    builder.addButton(
                        AddableBottomSheetDialogFragment.getImpeachButton(
                            post,
                            false
                        )
                    )

                    if (forumStyle.isShowAnnounce) {
                        builder.addButton(
                            AddableBottomSheetDialogFragment.getUpdateAnnouncementButton(
                                post,
                                false
                            )
                        )
                    }
                    builder.addButton(
                        AddableBottomSheetDialogFragment.getEditButton(
                            post = post,
                            showShareOption = false
                        )
                    )
                }
                else -> {
                    // not handle
                }
            }

            // The share entry is appended after the role buttons, so it is the last item in the
            // menu.
            if (showShareOption) {
                // When tapped, it logs a share, opens a text chooser whose body is the URL
                // template filled with the post id, and then commits the transaction supplied by
                // the bottom sheet.
                val shareButton = AddableBottomSheetDialogFragment.ButtonSetting("分享貼文") { transaction: FragmentTransaction ->
                    // logger share post
                    CommunityLogger.logEvent(
                        CommunityEvent.Forum.SharePost(
                            AccessType.getType(sharedPreferences.isProUser),
                            post.id,
                            PageFrom.FORUM
                        )
                    )

                    // share post
                    val shareBody = getString(
                        R.string.community_share_url_template,
                        post.id
                    )
                    val sendIntent = Intent().apply {
                        action = Intent.ACTION_SEND
                        putExtra(Intent.EXTRA_TEXT, shareBody)
                        type = "text/plain"
                    }
                    val shareIntent = Intent.createChooser(
                        sendIntent,
                        getString(R.string.community_share_post_title)
                    )
                    startActivity(shareIntent)
                    transaction.commit()
                }
                builder.addButton(shareButton)
            }
            // show bottom sheet
            builder.build().show(childFragmentManager, "AddableBottomSheetDialogFragment")
        }
    }

    /**
     * Expansion state lives in the ViewModel. The list updates through the page LiveData, not by
     * changing the row directly.
     */
    override fun clickExpand(post: ForumPost) {
        forumPostViewModel.expandPost(post)
    }

    /**
     * The like is logged before the ViewModel changes the post, whatever the like state was.
     */
    override fun likePost(post: ForumPost) {
        // logger like post
        CommunityLogger.logEvent(
            CommunityEvent.Forum.LikePost(
                AccessType.getType(sharedPreferences.isProUser),
                post.id,
                PageFrom.FORUM
            )
        )
        forumPostViewModel.likePost(post)
    }

    override fun clickToDiscuss(post: ForumPost, view: View?) {
        showPostDetailByTransition(post, view)
    }

    /**
     * A null URL is ignored. The image opens full screen, with a shared-element animation only
     * when a source view is supplied.
     */
    override fun clickPhoto(imageUrl: String?, imageView: View?) {
        imageUrl ?: return
        val option = imageView?.let {
            ActivityOptionsCompat.makeSceneTransitionAnimation(
                requireActivity(),
                it,
                getString(R.string.community_photo_image_shared_element_transition_name)
            )
        }
        val photoDetailIntent = PhotoDetailActivity.createIntent(
            context = requireContext(),
            imageUrl = imageUrl
        )
        startActivity(photoDetailIntent, option?.toBundle())
    }

    /**
     * Same as the URL overload, but for a local Uri, passed to PhotoDetailActivity as imageUri.
     */
    override fun clickPhoto(filePath: Uri?, imageView: View?) {
        filePath ?: return
        val option = imageView?.let {
            ActivityOptionsCompat.makeSceneTransitionAnimation(
                requireActivity(),
                it,
                getString(R.string.community_photo_image_shared_element_transition_name)
            )
        }
        val photoDetailIntent = PhotoDetailActivity.createIntent(
            context = requireContext(),
            imageUri = filePath
        )
        startActivity(photoDetailIntent, option?.toBundle())
    }

    /**
     * Logged, then toggled through the ViewModel. The row reflects the change when the next page
     * is emitted.
     */
    override fun clickBookmark(post: ForumPost) {
        // logger bookmark post
        CommunityLogger.logEvent(
            CommunityEvent.Forum.BookmarkPost(
                AccessType.getType(sharedPreferences.isProUser),
                post.id,
                PageFrom.FORUM
            )
        )
        forumPostViewModel.changePostBookmark(post)
    }

    /**
     * Direct share with no menu. The text body is the share URL template filled with the post id
     * and sent through the system chooser.
     */
    override fun sharePost(post: ForumPost) {
        // logger share post
        CommunityLogger.logEvent(
            CommunityEvent.Forum.SharePost(
                AccessType.getType(sharedPreferences.isProUser),
                post.id,
                PageFrom.FORUM
            )
        )

        val shareBody = getString(
            R.string.community_share_url_template,
            post.id
        )
        val sendIntent = Intent().apply {
            action = Intent.ACTION_SEND
            putExtra(Intent.EXTRA_TEXT, shareBody)
            type = "text/plain"
        }
        val shareIntent = Intent.createChooser(
            sendIntent,
            getString(R.string.community_share_post_title)
        )
        startActivity(shareIntent)
    }
    // </editor-fold>

    // <editor-fold desc="IForumPromotionView">
    override fun clickAnnouncement(announcement: String) {
        // not handle
    }

    override fun clickPromotion(promotion: ForumPromotion) {
        // not handle
    }

    /**
     * The click is logged before the permission check, so non-pro users are logged too.
     */
    override fun clickNewPost() {
        // logger
        CommunityLogger.logEvent(
            CommunityEvent.Forum.ClickToNewPost(
                AccessType.getType(sharedPreferences.isProUser)
            )
        )
        // Only pro users may post. Others get a toast and no screen opens.
        if (!sharedPreferences.isProUser) {
            toast("您尚未取得發文權限")
            return
        }
        val intent = NewPostActivity.createIntent(
            context = requireContext(),
            style = newPostStyle
        )
        // The new post comes back through the new-post request code and is inserted by createPost.
        startActivityForResult(intent, FORUM_POST_NEW_POST_CODE)
    }

    /**
     * Menu for announcement posts. No role gets delete. Supervisors and Owners get
     * cancel-announcement instead of update-announcement, and Owners also get edit.
     */
    override fun clickAnnouncementMoreAction(post: ForumPost, showShareOption: Boolean) {
        val builder = AddableBottomSheetDialogFragment.Builder()
        builder.setBackgroundColor(forumStyle.postDetailStyle.moreActionBackgroundColor)
        builder.setTextColor(forumStyle.postDetailStyle.moreActionTextColor)

        forumPostViewModel.user.let { user ->
            when (user.author.ranking) {
                Author.UserRanking.Normal -> {
                    if (post.header.author.id == user.author.id) {
                        // own post
                        builder.addButton(
                            AddableBottomSheetDialogFragment.getDeleteButton(
                                post,
                                false
                            )
                        )
                    } else {
                        // other post
                        builder.addButton(
                            AddableBottomSheetDialogFragment.getImpeachButton(
                                post,
                                false
                            )
                        )
                    }
                }
                Author.UserRanking.Supervisor -> {
                    builder.addButton(
                        AddableBottomSheetDialogFragment.getImpeachButton(
                            post,
                            false
                        )
                    )

                    if (forumStyle.isShowAnnounce) {
                        builder.addButton(
                            AddableBottomSheetDialogFragment.getCancelAnnouncementButton(
                                post,
                                false
                            )
                        )
                    }
                }
                Author.UserRanking.Owner -> {
                    builder.addButton(
                        AddableBottomSheetDialogFragment.getImpeachButton(
                            post,
                            false
                        )
                    )

                    if (forumStyle.isShowAnnounce) {
                        builder.addButton(
                            AddableBottomSheetDialogFragment.getCancelAnnouncementButton(
                                post,
                                false
                            )
                        )
                    }
                    builder.addButton(
                        AddableBottomSheetDialogFragment.getEditButton(
                            post,
                            false
                        )
                    )
                }
                else -> {}
            }
            // Identical share entry to the one in clickMoreAction, appended last and committing
            // the bottom sheet's transaction after launching the chooser.
            if (showShareOption) {
                val shareButton = AddableBottomSheetDialogFragment.ButtonSetting("分享貼文") { transaction: FragmentTransaction ->
                    // logger share post
                    CommunityLogger.logEvent(
                        CommunityEvent.Forum.SharePost(
                            AccessType.getType(sharedPreferences.isProUser),
                            post.id,
                            PageFrom.FORUM
                        )
                    )

                    val shareBody = getString(
                        R.string.community_share_url_template,
                        post.id
                    )
                    val sendIntent = Intent().apply {
                        action = Intent.ACTION_SEND
                        putExtra(Intent.EXTRA_TEXT, shareBody)
                        type = "text/plain"
                    }
                    val shareIntent = Intent.createChooser(
                        sendIntent,
                        getString(R.string.community_share_post_title)
                    )
                    startActivity(shareIntent)
                    transaction.commit()
                }
                builder.addButton(shareButton)
            }
            // show bottom sheet
            builder.build().show(childFragmentManager, "AddableBottomSheetDialogFragment")
        }
    }

    /**
     * Only the fold state is stored in the ViewModel; the view argument is not read.
     */
    override fun clickFoldButton(view: View?, showAnnounce: Boolean) {
        forumPostViewModel.updateIsShowAnnouncement(showAnnounce)
    }
    // </editor-fold>

    // <editor-fold desc="IVideoPlayTargetDetector">
    override fun getTargetPosition(isEndOfList: Boolean): Int {
        // At the end of the list, the last adapter index is the target. Otherwise each visible
        // row's video top is measured, and the row closest to half the screen height wins, with
        // ties going to the later row. For example, height 2000 gives centre 1000; rows 3..5 at y
        // 200, 900 and -2000 give distances 800, 100 and 3000, so row 4 is chosen.
        val parentHeight = playViewCanPlayHeight
        return if (isEndOfList) {
            forumPostListAdapter.run {
                if (IntegrationEnvironment.isDebug()) {
                    Log.d(
                        "videoPlay",
                        "parentHeight: $parentHeight targetPosition: ${itemCount - 1}"
                    )
                }
                itemCount - 1
            }
        } else {
            val startPosition = getFirstVisiblePosition()
            val endPosition = getLastVisiblePosition()
            if (IntegrationEnvironment.isDebug()) {
                Log.d("videoPlay", "starPosition: $startPosition endPosition: $endPosition")
            }
            // findFirst/LastVisibleItemPosition return NO_POSITION (-1) when no rows are laid out.
            if (startPosition < 0 || endPosition < 0) {
                return RecyclerView.NO_POSITION
            }
            // A single visible row is returned without being measured.
            if (startPosition == endPosition) {
                return startPosition
            }

            val targetYPositions = ArrayList<Int>().apply {
                for (index in startPosition..endPosition) {
                    val y: Int = getVisibleVideoPlayViewYPosition(index)
                    add(y)
                }
            }

            val parentCenter = parentHeight / 2
            val targetCenterYPositions = targetYPositions.map {
                abs(it - parentCenter)
            }
            val minDiff = targetCenterYPositions.minOrNull() ?: return RecyclerView.NO_POSITION
            // Rows without a playable view report -height, which gives a distance of 1.5 × height.
            // A distance of at least the full height means no row qualifies.
            if (minDiff >= parentHeight) {
                return RecyclerView.NO_POSITION
            }
            // lastIndexOf picks the later row when two rows are equally close to the centre. The
            // result is an offset, so the first visible position is added back.
            val targetPosition = targetCenterYPositions.lastIndexOf(minDiff)
            if (targetPosition != -1) {
                startPosition + targetPosition
            } else {
                RecyclerView.NO_POSITION
            }.also { position ->
                if (IntegrationEnvironment.isDebug()) {
                    Log.d("videoPlay", "parentHeight: $parentHeight targetPosition: $position")
                }
            }
        }
    }

    /**
     * Rows that are not posts, such as headers, yield null.
     */
    override fun getData(index: Int): ForumPost? {
        return forumPostListAdapter.getItem(index) as? ForumPost
    }

    /**
     * Only posts whose message type is Video are playable. A null post or message yields false.
     */
    override fun isDataNeedToPlay(data: ForumPost?): Boolean {
        return data?.message?.type?.let {
            return it == PostMessage.Type.Video
        } ?: run {
            return false
        }
    }

    override fun getFirstVisiblePosition(): Int {
        return forumPostLinearLayoutManager.findFirstVisibleItemPosition()
    }

    override fun getLastVisiblePosition(): Int {
        return forumPostLinearLayoutManager.findLastVisibleItemPosition()
    }

    /**
     * Converts the adapter position to a child index by subtracting the first visible position,
     * and returns the window y of the video container's top. It returns -playViewCanPlayHeight
     * when the child or container is missing, has zero height, or extends to the screen's bottom
     * edge. For example, height 2000 with top 1500 and view height 600 gives bottom 2100, so
     * -2000.
     */
    override fun getVisibleVideoPlayViewYPosition(playPosition: Int): Int {
        val currentPosition = playPosition - getFirstVisiblePosition()
        getViewChildAt(currentPosition)?.findViewById<View>(
            R.id.video_play_container_frameLayout
        )
            ?.run {
                if (height > 0) {
                    val location = IntArray(2)
                    getLocationInWindow(location)
                    val locationY = location[1]
                    val viewBottom = locationY + height
                    if (IntegrationEnvironment.isDebug()) {
                        Log.d(
                            "videoPlay",
                            "visible at: $currentPosition locationY: $locationY viewBottom $viewBottom"
                        )
                    }
                    if (viewBottom >= playViewCanPlayHeight) {
                        return -playViewCanPlayHeight
                    }
                    return locationY
                } else {
                    return -playViewCanPlayHeight
                }
            }

        return -playViewCanPlayHeight
    }

    /**
     * ViewGroup.getChildAt returns null for an index outside the laid-out children.
     */
    override fun getViewChildAt(index: Int): View? {
        return binding.forumPostRecyclerView.getChildAt(index)
    }

    /**
     * Delegates bounds checking to the adapter, which knows its own item layout.
     */
    override fun isIndexAvailable(index: Int): Boolean {
        return forumPostListAdapter.isIndexAvailable(index)
    }

    override fun recyclerViewCanScrollVertically(direction: Int): Boolean {
        return binding.forumPostRecyclerView.canScrollVertically(direction)
    }
    // </editor-fold>

    companion object {
        /**
         * Argument and result-extra keys. Result intents built by the companion must use the same
         * keys that onActivityResult reads.
         */
        private const val ARG_PAGE_SELECT_KEY = "arg_page_select_key"
        private const val ARG_FORUM_STYLE_KEY = "arg_forum_style_key"
        private const val ARG_NEW_POST_STYLE_KEY = "arg_new_post_style_key"
        private const val ARG_CREATE_NEW_POST_KEY = "arg_create_new_post_key"
        private const val ARG_REPLY_ACTION_POST_KEY = "arg_detail_reply_post_key"
        private const val ARG_HAS_DELETE = "intent_extra_has_delete"
        private const val ARG_DELETE_POST_ID = "intent_extra_delete_post_id"
        private const val ARG_REMOVE_ANNOUNCEMENT_KEY = "arg_remove_announcement_key"
        private const val ARG_CREATE_ANNOUNCEMENT_KEY = "arg_create_announcement_key"

        /**
         * Forum tab post detail page request code.
         */
        private const val FORUM_POST_DETAIL_CODE = 2001

        /**
         * Forum new post request code.
         */
        private const val FORUM_POST_NEW_POST_CODE = 2002

        /**
         * These codes must stay distinct from 2001 and 2002 so that onActivityResult can route
         * each result.
         */
        private const val FORUM_ANNOUNCEMENT_CREATE_CODE = 2003
        private const val FORUM_ANNOUNCEMENT_REMOVE_CODE = 2004

        /**
         * The only factory that sets all three arguments. onCreate falls back to defaults for any
         * that are missing.
         */
        fun newInstance(
            pageSelect: ForumPageSelect,
            style: CommunityForumStyle,
            newPostStyle: CommunityNewPostStyle
        ): ForumFragment {
            return ForumFragment().apply {
                arguments = bundleOf(
                    ARG_PAGE_SELECT_KEY to pageSelect,
                    ARG_FORUM_STYLE_KEY to style,
                    ARG_NEW_POST_STYLE_KEY to newPostStyle
                )
            }
        }

        /**
         * Builds a bundle that holds only the page selection. A fragment created from it uses
         * default forum and new-post styles.
         */
        fun getArguments(
            isShowAnnouncement: Boolean,
            isShowPromotions: Boolean,
            isShowPostAnnouncement: Boolean
        ): Bundle {
            val pageSelect = ForumPageSelect(
                isShowAnnouncement,
                isShowPromotions,
                isShowPostAnnouncement
            )
            return bundleOf(
                ARG_PAGE_SELECT_KEY to pageSelect
            )
        }

        /**
         * Result intent for the new-post screen, read under the new-post request code and passed
         * to createPost.
         */
        fun createNewPostIntent(post: ForumPost): Intent {
            return Intent().apply {
                putExtra(ARG_CREATE_NEW_POST_KEY, post)
            }
        }

        /**
         * Sets the delete flag that routes the detail result into the delete branch. The id must
         * not be -1, or the branch ignores it.
         */
        fun createDeleteIntent(deletePostId: Long): Intent {
            return Intent().apply {
                putExtra(ARG_HAS_DELETE, true)
                putExtra(ARG_DELETE_POST_ID, deletePostId)
            }
        }

        /**
         * Result intent for the non-delete detail branch. The carried post replaces the cached
         * copy and is then refetched by id.
         */
        fun createOtherActionIntent(actionPost: ForumPost): Intent {
            return Intent().apply {
                putExtra(ARG_REPLY_ACTION_POST_KEY, actionPost)
            }
        }

        /**
         * Puts the id under the remove-announcement key. The announcement branches of
         * onActivityResult act on RESULT_OK alone.
         */
        fun createRemoveAnnouncementIntent(removeAnnouncementPostId: Long): Intent {
            return Intent().apply {
                putExtra(ARG_REMOVE_ANNOUNCEMENT_KEY, removeAnnouncementPostId)
            }
        }

        /**
         * Puts the post under the create-announcement key. As with removal, the receiving branch
         * refreshes based on RESULT_OK alone.
         */
        fun createCreateAnnouncementIntent(announcementPost: ForumPost): Intent {
            return Intent().apply {
                putExtra(ARG_CREATE_ANNOUNCEMENT_KEY, announcementPost)
            }
        }
    }
}
