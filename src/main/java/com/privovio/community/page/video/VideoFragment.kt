/*
 * Shows a scrollable list of video posts whose source, style, tags and optional YouTube channel
 * come from the fragment arguments, with pull-to-refresh and loading more at the bottom. A
 * Koin-provided VideoViewModel keyed by the video source fetches the list. The fragment observes
 * its loading flag and post list, feeding the adapter and hiding the shimmer skeleton once loading
 * ends. Tapping a post, or a promoted video id passed in the arguments, goes through preferDetail,
 * which either opens VideoDetailActivity or sends a no-auth event. The view setup in onViewCreated
 * runs in a fixed order because later steps use objects built by earlier ones.
 */
package com.privovio.community.page.video

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.privovio.backend2.media.service.MediaWeb
import com.privovio.community.di.COMMUNITY_SHARED_PREFERENCES_NAME
import com.privovio.community.di.COMMUNITY_VIDEO_VIEWMODEL
import com.privovio.community.model.SkeletonHandler
import com.privovio.community.model.analytics.AccessType
import com.privovio.community.model.analytics.CommunityLogger
import com.privovio.community.model.analytics.event.CommunityEvent
import com.privovio.community.model.analytics.event.CommunityTimeEvent
import com.privovio.community.model.outevent.CommunityOutEventManager
import com.privovio.community.model.video.IVideoPostView
import com.privovio.community.page.main.LoggerFragment
import com.privovio.community.page.videodetail.VideoDetail
import com.privovio.community.page.videodetail.VideoDetailActivity
import com.privovio.community.style.video.CommunityVideoStyle
import com.privovio.community.utils.CommunitySharedPreferences
import com.privovio.community.variable.video.VideoPost
import com.privovio.integration.R
import com.privovio.integration.databinding.CommunityFragmentVideoBinding
import com.ethanhua.skeleton.Skeleton
import java.lang.ref.WeakReference
import kotlinx.coroutines.launch
import org.koin.android.ext.android.getKoin
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

/**
 * 影音首頁
 */
class VideoFragment : LoggerFragment(), IVideoPostView {
    companion object {
        /**
         * 影片來源
         */
        private const val ARG_VIDEO_SOURCE_KEY = "arg_video_source_key"
        /**
         * 影片樣式
         */
        private const val ARG_VIDEO_STYLE_KEY = "arg_video_style_key"
        /**
         * 影片id
         */
        private const val ARG_VIDEO_ID_KEY = "arg_video_id_key"
        /**
         * 影片tag
         */
        private const val ARG_VIDEO_TAG_KEY = "arg_video_tag_key"

        /**
         * youtube 頻道id
         */
        private const val ARG_YOUTUBE_VIDEO_CHANNEL_ID_KEY = "arg_youtube_video_channel_id_key"

        /**
         * 依據傳入影片來源[videoSource]及影片樣式[style]建立相對應的[VideoFragment]
         * @param videoSource 影片來源
         * @param style 影片樣式
         * @param tagList 影片tag
         * @param youtubeChannelId youtube 頻道id
         */
        fun newInstance(
            videoSource: VideoSource,
            style: CommunityVideoStyle,
            videoId: Long,
            tagList: VideoTags = VideoTags(tagList = emptyList()),
            youtubeChannelId: String? = null,
        ): VideoFragment {
            // The arguments are read back lazily by matching keys, so the source is read as a
            // Serializable, the style and tags as Parcelables, and the id with getLong.
            return VideoFragment().apply {
                arguments = bundleOf(
                    ARG_VIDEO_SOURCE_KEY to videoSource,
                    ARG_VIDEO_STYLE_KEY to style,
                    ARG_VIDEO_ID_KEY to videoId,
                    ARG_VIDEO_TAG_KEY to tagList,
                    ARG_YOUTUBE_VIDEO_CHANNEL_ID_KEY to youtubeChannelId
                )
            }
        }
    }

    /**
     * Use by ViewBinding
     */
    private var _binding: CommunityFragmentVideoBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws.
     */
    private val binding get() = _binding!!

    /**
     * The parameter lambda reads the lazy videoSource, so the source argument is resolved when the
     * view model is first created.
     */
    private val videoViewModel by viewModel<VideoViewModel>(qualifier = COMMUNITY_VIDEO_VIEWMODEL) {
        parametersOf(videoSource)
    }

    private val videoSource by lazy {
        // A missing or unreadable source falls back to VideoSource.Paid.
        arguments?.getSerializable(ARG_VIDEO_SOURCE_KEY) as? VideoSource
            ?: VideoSource.Paid
    }

    private val promoVideoId: Long by lazy {
        // getLong yields 0 when the key is absent, and 0 is the value that turns the promotion off
        // in observeViewModel.
        arguments?.getLong(ARG_VIDEO_ID_KEY) ?: 0L
    }

    private val videoTagList: VideoTags by lazy {
        arguments?.getParcelable(ARG_VIDEO_TAG_KEY) ?: VideoTags(tagList = emptyList())
    }

    private val youtubeChannelId by lazy {
        arguments?.getString(ARG_YOUTUBE_VIDEO_CHANNEL_ID_KEY)
    }

    /**
     * Set in onCreate, before any view code that builds the adapter, skeleton or background uses
     * it.
     */
    private lateinit var videoStyle: CommunityVideoStyle

    /**
     * Post list adapter.
     */
    private lateinit var videoPostAdapter: VideoPostAdapter

    /**
     * Post recycler layout manager
     */
    private lateinit var postLinearLayoutManager: LinearLayoutManager

    /**
     * Skeleton
     */
    private lateinit var skeletonHandler: SkeletonHandler

    /**
     * community shared preferences
     */
    private val sharedPreferences by inject<CommunitySharedPreferences>(qualifier = COMMUNITY_SHARED_PREFERENCES_NAME)

    /**
     * Built again on every read, so it reflects the pro flag stored in preferences at that moment.
     */
    override val communityTimeEvent: CommunityTimeEvent
        get() = CommunityTimeEvent.Page.Media(
            isProUser = sharedPreferences.isProUser
        )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A missing style argument falls back to a default CommunityVideoStyle.
        videoStyle = arguments?.getParcelable(ARG_VIDEO_STYLE_KEY) ?: CommunityVideoStyle()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        _binding = CommunityFragmentVideoBinding.inflate(inflater, container, false)

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Order matters: the skeleton binds the adapter created in initRecyclerView, and the
        // observers started last use both the adapter and skeletonHandler.
        initSwipeRefresh()
        initRecyclerView()
        initSkeleton()
        setStyle()
        observeViewModel()
    }

    private fun initSwipeRefresh() {
        binding.videoSwipeRefreshLayout.setOnRefreshListener {
            // Uses the same tags and channel as the first load, so refreshing re-runs the fetch
            // with the same filter.
            videoViewModel.fetchVideoList(videoTagList.tagList, youtubeChannelId)
        }
    }

    override fun onBackPressed(): Boolean {
        // Returns true when the list is empty or already at the top; otherwise it scrolls up and
        // returns false to consume the press.
        val position = postLinearLayoutManager.findFirstVisibleItemPosition()
        return when {
            position == RecyclerView.NO_POSITION -> true
            position == 0 -> true
            // A short list offset animates, while a long one jumps. For example, position 7
            // smooth-scrolls to 0, and position 25 calls scrollToPosition(0) at once.
            position <= 10 -> {
                binding.videoPostRecyclerView.smoothScrollToPosition(0)
                false
            }
            else -> {
                binding.videoPostRecyclerView.scrollToPosition(0)
                false
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so the view hierarchy is not held after destroy; callbacks that may run later
        // read _binding with a safe call.
        _binding = null
    }

    private fun initRecyclerView() {
        postLinearLayoutManager = LinearLayoutManager(requireContext())
        // The fragment is passed through a WeakReference, so the adapter's click callbacks do not
        // keep a destroyed fragment reachable.
        videoPostAdapter = VideoPostAdapter(
            cardStyle = videoStyle.cardStyle,
            glide = Glide.with(this),
            videoPostView = WeakReference(this)
        )

        binding.videoPostRecyclerView.apply {
            layoutManager = postLinearLayoutManager

            // The divider is added only when the drawable resolves; a null drawable skips the
            // decoration.
            ResourcesCompat.getDrawable(
                resources,
                R.drawable.community_shape_writing_post_divider,
                null
            )
                ?.let { drawable ->
                    DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL).apply {
                        setDrawable(drawable)
                    }
                }?.let { dividerItemDecoration ->
                    binding.videoPostRecyclerView.addItemDecoration(dividerItemDecoration)
                }
        }

        binding.videoPostRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Acts only once scrolling settles, so a single fling triggers at most one bottom
                // check.
                if (newState != RecyclerView.SCROLL_STATE_IDLE) return

                // A result of false from canScrollVertically(1) means no more content below, so
                // the next fetch is requested; a null binding after view destroy also skips it.
                if (_binding?.videoPostRecyclerView?.canScrollVertically(1) == false) { // Reach bottom
                    // An empty list is left to the initial load and refresh, so an empty screen
                    // does not trigger paging.
                    if (videoPostAdapter.currentList.isNullOrEmpty()) return
                    videoViewModel.fetchVideoList(videoTagList.tagList, youtubeChannelId)
                }
            }
        })
    }

    /**
     * Initial skeleton for post recyclerview
     */
    private fun initSkeleton() {
        // Skeleton.bind stands in for the real adapter with placeholder rows until
        // skeletonHandler.hide is called from the loading observer.
        val skeletonScreen = Skeleton.bind(binding.videoPostRecyclerView)
            .adapter(videoPostAdapter)
            .shimmer(true)
            .color(videoStyle.skeletonStyle.shimmerColor)
            .angle(videoStyle.skeletonStyle.shimmerAngle)
            .frozen(false)
            .duration(videoStyle.skeletonStyle.shimmerDuration)
            .count(videoStyle.skeletonStyle.skeletonCount)
            .load(R.layout.community_layout_skeleton_video_base)
            .show()

        skeletonHandler = SkeletonHandler(skeletonScreen = skeletonScreen)
    }

    /**
     * Set style
     */
    private fun setStyle() {
        binding.videoContainerConstraintLayout.setBackgroundColor(
            ContextCompat.getColor(
                requireContext(),
                videoStyle.backgroundColor
            )
        )
    }

    private fun observeViewModel() {
        // Errors are observed but not acted on here.
        videoViewModel.fetchError.observe(viewLifecycleOwner) {
        }
        videoViewModel.isLoading.observe(viewLifecycleOwner) { isLoading ->
            isLoading ?: return@observe
            // Mirrors loading onto the refresh spinner; the first false also removes the skeleton,
            // and a null value is ignored.
            binding.videoSwipeRefreshLayout.isRefreshing = isLoading
            if (!isLoading) skeletonHandler.hide()
        }
        videoViewModel.showPosts.observe(viewLifecycleOwner) { list ->
            videoPostAdapter.submitList(list)
            // Runs the promotion only after data arrives, only while the view model's promoteShown
            // flag is unset, and only when a promo id was given.
            if (list.isNotEmpty() && !videoViewModel.promoteShown && promoVideoId != 0L) {
                showVideoPromotion(list)
            }
        }

        videoViewModel.fetchVideoList(videoTagList.tagList, youtubeChannelId)
    }

    private fun showVideoPromotion(videoList: List<VideoPost>) {
        // Matches the promo id by comparing its text form with each post id. On a hit, it marks
        // the promotion shown, scrolls to that row, opens it and returns.
        videoList.forEachIndexed { index, videoPost ->
            if (videoPost.id == promoVideoId.toString()) {
                videoViewModel.promoteShown = true
                binding.videoPostRecyclerView.scrollToPosition(index)
                preferDetail(videoPost)
                return
            }
        }

        // When the id is not in the loaded list, the flag is set before the coroutine starts, so
        // later list emissions do not launch a second lookup.
        if (!videoViewModel.promoteShown) {
            videoViewModel.promoteShown = true
            lifecycleScope.launch {
                val mediaWeb = getKoin().get<MediaWeb>()
                // A failed lookup yields null and shows nothing. Missing fields take defaults, so
                // a missing price becomes 0.0, which lets preferDetail open the detail.
                mediaWeb.getMediaInfo(promoVideoId).getOrNull()?.apply {
                    preferDetail(
                        title = title ?: "",
                        hasAuth = hasAuth ?: false,
                        price = price?.toDouble() ?: 0.0,
                        thumbnailUrl = previewImageUrl ?: "",
                        videoDetail = VideoDetail.CMoneyVideo(id = id ?: 0)
                    )
                }
            }
        }
    }

    override fun clickToDetail(post: VideoPost) {
        // 統計點擊media
        if (post is VideoPost.CMoneyPost) {
            // The id is parsed to Long inside the event; a non-numeric id returns from
            // clickToDetail, so neither the event nor the detail runs for that post.
            if (post.isFree) {
                CommunityLogger.logEvent(
                    CommunityEvent.Video.WatchMediaFree(
                        accessType = AccessType.getType(isPro = sharedPreferences.isProUser),
                        id = post.id.toLongOrNull() ?: return
                    )
                )
            } else {
                CommunityLogger.logEvent(
                    CommunityEvent.Video.WatchMediaPaid(
                        accessType = AccessType.getType(isPro = sharedPreferences.isProUser),
                        id = post.id.toLongOrNull() ?: return
                    )
                )
            }
        }
        // YouTube posts skip logging and go straight to the detail check.
        preferDetail(post)
    }

    private fun preferDetail(videoPost: VideoPost) {
        preferDetail(
            title = videoPost.title,
            hasAuth = videoPost.hasAuth,
            price = videoPost.price,
            thumbnailUrl = videoPost.thumbnailUrl,
            videoDetail = videoPost.toVideoDetail()
        )
    }

    /**
     * Shared gate for list taps and the promoted video, whether the data comes from a VideoPost or
     * from the media lookup.
     */
    private fun preferDetail(
        title: String,
        hasAuth: Boolean,
        price: Double,
        thumbnailUrl: String,
        videoDetail: VideoDetail
    ) {
        // Opens the detail when the user is pro and has access, or when the video is free. For
        // example, a pro user with hasAuth false and price 30.0 gets the no-auth event, while
        // price 0.0 opens for anyone.
        if ((sharedPreferences.isProUser && hasAuth) || price == 0.0) {
            startActivity(
                VideoDetailActivity.createIntent(
                    context = requireContext(),
                    title = title,
                    previewUrl = thumbnailUrl,
                    videoDetail = videoDetail,
                    style = videoStyle.detailStyle
                )
            )
        } else {
            CommunityOutEventManager.sendVideoNoAuthEvent(requireContext())
        }
    }

    /**
     * Convert to [VideoDetail]
     */
    private fun VideoPost.toVideoDetail(): VideoDetail =
        when (this) {
            is VideoPost.CMoneyPost -> VideoDetail.CMoneyVideo(id = this.id.toLong())
            is VideoPost.YoutubePost -> VideoDetail.YoutubeVideo(videoId = this.id)
        }
}
