/*
 * Shows one forum post with its replies in a list and lets the user write a reply with text and
 * picked images. createIntent packs the post, community, style, ranking settings and announcement
 * flag into extras, and onCreate reads them back before any setup runs. Picker results go from
 * StorageManager through DealPickImage into the detail view model, whose LiveData outputs drive
 * the two adapters, the progress dialog and the toasts. Taps from the header and replies come back
 * through the view interfaces, are logged, then forwarded to the view model. Forum view model
 * outcomes set an activity result for ForumFragment and usually close the page.
 */
package com.privovio.community.page.postdetail

import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.net.Uri
import android.os.Bundle
import android.transition.TransitionInflater
import android.view.View
import android.view.ViewTreeObserver
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityOptionsCompat
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.isVisible
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.privovio.backend2.base.model.exception.ServerException
import com.privovio.community.di.COMMUNITY_FORUM_VIEWMODEL
import com.privovio.community.di.COMMUNITY_POST_DETAIL_VIEWMODEL
import com.privovio.community.di.COMMUNITY_SHARED_PREFERENCES_NAME
import com.privovio.community.extension.hideKeyBoard
import com.privovio.community.extension.toast
import com.privovio.community.model.analytics.AccessType
import com.privovio.community.model.analytics.CommunityLogger
import com.privovio.community.model.analytics.event.CommunityEvent
import com.privovio.community.model.analytics.parameter.PageFrom
import com.privovio.community.model.forum.IForumPostView
import com.privovio.community.model.newpost.ICancelUploadImage
import com.privovio.community.model.postdetail.IReplyView
import com.privovio.community.page.forum.ForumFragment
import com.privovio.community.page.forum.ForumViewModel
import com.privovio.community.page.main.dialog.AddableBottomSheetDialogFragment
import com.privovio.community.page.main.dialog.ProgressingDialogFragment
import com.privovio.community.page.newpost.ImagesDividerItemDecoration
import com.privovio.community.page.newpost.NewPostImagesAdapter
import com.privovio.community.page.photo.detail.PhotoDetailActivity
import com.privovio.community.source.CommunityError
import com.privovio.community.style.common.EditTextStyle
import com.privovio.community.style.forum.detail.ForumPostDetailStyle
import com.privovio.community.style.ranking.ShowUserRanking
import com.privovio.community.utils.CommunitySharedPreferences
import com.privovio.community.utils.storage.IStorageOnResult
import com.privovio.community.utils.storage.StorageManager
import com.privovio.community.variable.Community
import com.privovio.community.variable.forum.post.ForumPost
import com.privovio.community.variable.forum.post.head.Author
import com.privovio.community.variable.forum.post.message.Image
import com.privovio.community.variable.postdetail.Reply
import com.privovio.integration.R
import com.privovio.integration.databinding.CommunityActivityPostDetailBinding
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import java.lang.ref.WeakReference

/**
 * 貼文詳細頁
 */
class PostDetailActivity : AppCompatActivity(), IForumPostView, IReplyView,
    ICancelUploadImage {

    /**
     * Extra keys shared by createIntent and onCreate; both sides use these constants, so a key
     * string can be changed here without breaking the pairing.
     */
    companion object {
        private const val POST_KEY = "community_post_key"
        private const val COMMUNITY_KEY = "community_community_key"
        private const val POST_DETAIL_STYLE_KEY = "community_forum_post_detail_style"
        private const val SHOW_USER_RANKING_KEY = "community_forum_show_user_ranking"
        private const val SHOW_ANNOUNCEMENT = "community_show_announcement"
        /**
         * The post, community, detail style and ranking settings are read back with
         * getParcelableExtra. The community may be null, and in that case observeViewModel skips
         * the user rank update.
         */
        fun createIntent(
            context: Context,
            post: ForumPost,
            community: Community?,
            detailStyle: ForumPostDetailStyle,
            showUserRanking: ShowUserRanking,
            isShowAnnouncement: Boolean
        ): Intent {
            return Intent(
                context,
                PostDetailActivity::class.java
            ).putExtra(POST_KEY, post)
                .putExtra(COMMUNITY_KEY, community)
                .putExtra(POST_DETAIL_STYLE_KEY, detailStyle)
                .putExtra(SHOW_USER_RANKING_KEY, showUserRanking)
                .putExtra(SHOW_ANNOUNCEMENT, isShowAnnouncement)
        }
    }

    //region view
    private lateinit var binding: CommunityActivityPostDetailBinding
    //endregion

    private inner class DealPickImage : IStorageOnResult {

        /**
         * Wrapping the Uri in Result.success lets picks, cancels and errors all reach the view
         * model through the single uploadImage entry.
         */
        override fun onSuccess(uri: Uri) {
            postDetailViewModel.uploadImage(Result.success(uri))
        }

        /**
         * A dismissed picker still reaches the view model as a failure, tagged CANCEL with no
         * cause, so it can be told apart from the ILLEGAL errors below.
         */
        override fun onCancel() {
            postDetailViewModel.uploadImage(
                Result.failure(
                    CommunityError(
                        code = CommunityError.Code.CANCEL,
                        api = CommunityError.API.PICK_IMAGE,
                        cause = null
                    )
                )
            )
        }

        /**
         * Only the throwable is kept as the cause; resultCode is not passed on.
         */
        override fun onError(resultCode: Int, t: Throwable?) {
            postDetailViewModel.uploadImage(
                Result.failure(
                    CommunityError(
                        code = CommunityError.Code.ILLEGAL,
                        api = CommunityError.API.PICK_IMAGE,
                        cause = t
                    )
                )
            )
        }

    }

    //region variable
    /**列表最後一個完整顯示的位置*/
    private var lastVisiblePosition = 0
    /**是否顯示置頂*/
    private var isShowAnnouncement = false

    /**要來顯示的貼文*/
    private var showPost: ForumPost? = null

    /**社團資訊*/
    private var community: Community? = null

    /**貼文畫面的 style*/
    private lateinit var postDetailStyle: ForumPostDetailStyle

    //endregion

    //region viewModel
    private val postDetailViewModel by viewModel<PostDetailViewModel>(COMMUNITY_POST_DETAIL_VIEWMODEL) {
        // This lambda runs on the first read of postDetailViewModel, so showPost must already hold
        // the intent's post by then. In onCreate that first read happens in observeViewModel,
        // after the extras are loaded. If no post was passed, null is given as the parameter.
        parametersOf(showPost)
    }

    /**
     * In this class it is only observed, for delete, impeach and announcement outcomes.
     */
    private val forumPostViewModel by viewModel<ForumViewModel>(COMMUNITY_FORUM_VIEWMODEL)

    //endregion

    //region adapter
    /**詳細貼文列表的 layout manager*/
    private lateinit var detailLayoutManager: LinearLayoutManager

    /**檢視詳細貼文的 adapter*/
    private lateinit var detailAdapter: PostDetailAdapter

    /**回復圖片清單的 adapter*/
    private lateinit var imagesAdapter: NewPostImagesAdapter

    //endregion

    /**等待 ui 準備完畢後再進行動畫執行*/
    private val viewTreePreDrawObserver by lazy {
        // Releases the enter transition that onCreate postponed, once the list is about to draw
        // its first frame with content laid out.
        object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                // Removing itself first makes startPostponedEnterTransition run once instead of
                // before every frame.
                binding.postDetailRecyclerView.viewTreeObserver.removeOnPreDrawListener(this)
                startPostponedEnterTransition()
                // Returning true lets the current frame draw.
                return true
            }
        }
    }

    //region other
    private val sharedPreferences : CommunitySharedPreferences by inject(COMMUNITY_SHARED_PREFERENCES_NAME)

    /**要不要顯示用戶分數的資料*/
    private val showUserRanking: ShowUserRanking by lazy {
        // Falls back to a default ShowUserRanking when the extra is missing. Being lazy, it is
        // first read when initRecyclerView builds the adapter.
        intent?.getParcelableExtra(SHOW_USER_RANKING_KEY) ?: ShowUserRanking()
    }

    /**處理社團圖片選擇器回復*/
    private val dealPickImage by lazy { DealPickImage() }


    //endregion

    //region override function
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = CommunityActivityPostDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Extras must be read before the init calls below, since every one of them reads
        // postDetailStyle or showPost.
        intent?.apply {
            showPost = getParcelableExtra(POST_KEY)
            community = getParcelableExtra(COMMUNITY_KEY)
            // postDetailStyle is lateinit, so a default style is used when the extra is missing.
            // That way later style reads never hit an uninitialised property.
            postDetailStyle = getParcelableExtra(POST_DETAIL_STYLE_KEY) ?: ForumPostDetailStyle()
            isShowAnnouncement = getBooleanExtra(SHOW_ANNOUNCEMENT, false)
        }

        // Enter and exit both use the same transform, so returning to the list plays the
        // shared-element animation in reverse.
        window.apply {
            TransitionInflater.from(this@PostDetailActivity).apply {
                sharedElementEnterTransition =
                    inflateTransition(R.transition.community_post_detail_transform)
                sharedElementExitTransition =
                    inflateTransition(R.transition.community_post_detail_transform)
            }
        }

        binding.postDetailContainerConstrainLayout.setOnClickListener {
            hideKeyBoard()
        }

        // Held until viewTreePreDrawObserver fires; that listener is only added inside
        // initRecyclerView after a post is found. Order matters: initRecyclerView and initImages
        // create the lateinit adapters that the observers use. observeViewModel runs last because
        // it also triggers the first fetch.
        postponeEnterTransition()
        registerCallback()
        initToolbar()
        initReply()
        initRecyclerView()
        initImages()
        setStyle()
        observeViewModel()
    }


    override fun onBackPressed() {
        // hasDoSomethingWithPost is set by the view model when the post changed here. The caller
        // then gets the post back with RESULT_OK; otherwise it gets RESULT_CANCELED.
        if (postDetailViewModel.hasDoSomethingWithPost) {
            setResult(RESULT_OK, ForumFragment.createOtherActionIntent(showPost!!))
        } else {
            setResult(RESULT_CANCELED)
        }
        super.onBackPressed()
    }


    /**
     * Every activity result is passed to the StorageManager singleton. This is how the picker
     * started from the photo button reaches dealPickImage.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        StorageManager.getInstance()
            .onActivityResult(requestCode, resultCode, data)
    }
    //endregion

    //region private function
    /**註冊圖片選擇器結果*/
    private fun registerCallback() {
        // Registers the inner DealPickImage with the singleton. As an inner class it holds a
        // reference to this activity.
        StorageManager.getInstance().registerCallback(dealPickImage)
    }

    private fun initToolbar() {
        // The toolbar back button goes through onBackPressed, so it sets the same activity result
        // as the system back key.
        binding.backImageView.setImageResource(postDetailStyle.backIcon)
        binding.backImageView.setOnClickListener {
            onBackPressed()
        }
    }

    private fun initRecyclerView() {
        // Without a post, nothing in this method runs: no adapter, no layout manager, no pre-draw
        // listener and no scroll handling.
        val post = showPost ?: return
        /**編輯回復內容的文字和圖案要 match*/
        val width = resources.displayMetrics.widthPixels - resources
            .run {
                getDimension(R.dimen.community_forum_post_content_start_margin) +
                        getDimension(R.dimen.community_forum_post_content_end_margin)
            }
            .toInt()

        // getDrawable may return null, and then the list is shown without dividers.
        ResourcesCompat.getDrawable(
            resources,
            R.drawable.community_shape_post_detail_reply_divider,
            null
        )?.let {
            DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
                .apply { setDrawable(it) }
                .run { binding.postDetailRecyclerView.addItemDecoration(this) }
        }
        //setup adapter
        detailLayoutManager = LinearLayoutManager(this)
        // The activity is passed as WeakReference for both image clicks and reply actions, so the
        // adapter does not hold it strongly.
        detailAdapter = PostDetailAdapter(
            post = post,
            style = postDetailStyle,
            showUserRanking = showUserRanking,
            requestManager = Glide.with(this),
            imageClickListener = WeakReference(this),
            iReplyView = WeakReference(this),
            contentWidth = width
        )
        binding.postDetailRecyclerView.layoutManager = detailLayoutManager
        // This is the listener that ends the postponeEnterTransition from onCreate.
        binding.postDetailRecyclerView.viewTreeObserver.addOnPreDrawListener(
            viewTreePreDrawObserver
        )
        binding.postDetailRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                //處理滑動到哪裡記錄，當鍵盤跳出時會影響 layout top，這樣才能讓鍵盤跳出來時 ui 上的位置一致
                when (newState) {
                    // Records the last fully visible row when scrolling stops or settles.
                    // RecyclerView reports -1 when no row is fully visible. The keyboard resizes
                    // the list, and this value lets the layout listener below keep the same row in
                    // view.
                    RecyclerView.SCROLL_STATE_IDLE -> {
                        lastVisiblePosition =
                            detailLayoutManager.findLastCompletelyVisibleItemPosition()
                    }
                    RecyclerView.SCROLL_STATE_SETTLING -> {
                        lastVisiblePosition =
                            detailLayoutManager.findLastCompletelyVisibleItemPosition()
                    }
                }
            }
        })
        // A smaller bottom means the list got shorter, as when the keyboard opens. lastIndex is
        // taken now, but the check runs in post after the new layout. With 10 rows lastIndex is 9:
        // if the user was at row 9, the list is scrolled back to 9; if at row 7, nothing moves.
        binding.postDetailRecyclerView.addOnLayoutChangeListener { _, _, _, _, bottom, _, _, _, oldBottom ->
            if (bottom < oldBottom) {
                val lastIndex = detailAdapter.itemCount - 1
                binding.postDetailRecyclerView?.post {
                    /**當view做了layout的改變，並且是滑到底的狀態，就需要將 ui 捲到最下方*/
                    if(lastVisiblePosition == lastIndex){
                        binding.postDetailRecyclerView?.scrollToPosition(lastIndex)
                    }
                }
            }
        }
        // The adapter is attached only after the layout manager and all listeners are in place.
        binding.postDetailRecyclerView.adapter = detailAdapter
    }

    private fun initReply() {

        // Opens the photo picker through StorageManager; the result comes back through
        // onActivityResult to dealPickImage.
        binding.replyPhotoImageButton
            .setOnClickListener {
                //打開圖片選擇器
                StorageManager.getInstance().startGetStoragePhoto(this)
            }

        binding.replySendImageView.setOnClickListener {
            val content = binding.replyEditText.text.toString()
            // Blank text stops the send even when images are attached.
            if (content.isBlank()) return@setOnClickListener
            //字數驗證
            if (content.length > 600) {
                binding.replySendImageView.also {
                    AlertDialog.Builder(it.context)
                        .setPositiveButton(R.string.community_confirm_text, null)
                        .setTitle(getString(R.string.community_content_reach_maximum_number, 600))
                        .show()

                }
                return@setOnClickListener
            }
            // Sends the images currently shown in the strip, and the adapter's header post rather
            // than showPost. The header is the one last set by updateHeader from the fetched
            // detail.
            val images = imagesAdapter.currentList
            val post = detailAdapter.headerData
            CommunityEvent.Forum.Detail.ReplyArticle(
                accessType = AccessType.getType(sharedPreferences.isProUser),
                articleId = post.id
            ).run { CommunityLogger.logEvent(this) }
            postDetailViewModel.replyPost(
                content,
                images,
                post
            )
            // The "Progressing" tag must match the lookup in the replyResult observer, which
            // dismisses this dialog.
            ProgressingDialogFragment.newInstance().show(supportFragmentManager, "Progressing")
        }
    }

    private fun initImages() {
        binding.replyImagesRecyclerView
            .apply {
                // This is the same view as the apply receiver, so the setting lands on the images
                // list.
                binding.replyImagesRecyclerView.overScrollMode = View.OVER_SCROLL_NEVER
                // Two columns; the divider decoration is given the same span count of 2.
                layoutManager = GridLayoutManager(this@PostDetailActivity, 2)
                addItemDecoration(
                    ImagesDividerItemDecoration(
                        this@PostDetailActivity,
                        2
                    )
                )
            }.also { recyclerView ->
                val style = postDetailStyle.sendPhotoCardStyle
                // The callback is this activity as ICancelUploadImage, so a cancel on a card ends
                // in cancelUpload.
                imagesAdapter =
                    NewPostImagesAdapter(
                        newPostPhotoCardStyle = style,
                        glide = Glide.with(this@PostDetailActivity),
                        callback = WeakReference(this@PostDetailActivity)
                    )
                recyclerView.adapter = imagesAdapter
            }
    }

    private fun setStyle() {
        // Style colours are resource ids resolved with ContextCompat.getColor. The edit area and
        // the image strip share editSpaceBackgroundColor, so they look like one panel.
        binding.postDetailContainerConstrainLayout.setBackgroundColor(
            ContextCompat.getColor(
                this,
                postDetailStyle.backgroundColor
            )
        )
        binding.toolbarTitleTextView.apply {
            text = postDetailStyle.title
            setTextColor(
                ContextCompat.getColor(
                    context,
                    postDetailStyle.titleTextColor
                )
            )
        }
        binding.replyEditText
            .apply {
                EditTextStyle.applyStyleToView(this, postDetailStyle.editTextStyle)
            }
        binding.replyContainerConstrainLayout
            .setBackgroundColor(
                ContextCompat.getColor(
                    this,
                    postDetailStyle.editSpaceBackgroundColor
                )
            )

        binding.replyImagesRecyclerView
            .setBackgroundColor(
                ContextCompat.getColor(
                    this,
                    postDetailStyle.editSpaceBackgroundColor
                )
            )

        binding.replyPhotoImageButton
            .setImageResource(postDetailStyle.photoIcon)

        binding.replySendImageView
            .apply {
                setImageResource(postDetailStyle.sendIcon)
                // The send icon is tinted with one colour for every state through
                // ColorStateList.valueOf.
                imageTintList =
                    ColorStateList.valueOf(
                        ContextCompat.getColor(
                            context,
                            postDetailStyle.sendIconTintColor
                        )
                    )
            }
    }

    private fun observeViewModel() {
        forumPostViewModel.deletePostError.observe(this) {
            toast(R.string.community_delete_post_error)
        }
        // The log and the result run only for a non-null value. The result carries the post id, or
        // -1 when showPost is null. finishAfterTransition is outside that block.
        forumPostViewModel.deletePostSuccess.observe(this) {
            (it ?: return@observe).run {
                CommunityEvent.Forum.DeletePost(
                    AccessType.getType(sharedPreferences.isProUser),
                    PageFrom.POST_DETAIL_PAGE
                ).run { CommunityLogger.logEvent(this) }
                setResult(RESULT_OK, ForumFragment.createDeleteIntent(showPost?.id ?: -1))
            }
            finishAfterTransition()
        }
        // A successful impeach only logs and shows a toast; the page stays open.
        forumPostViewModel.impeachSuccess.observe(this) {
            (it ?: return@observe).run {
                CommunityEvent.Forum.ImpeachPost(
                    AccessType.getType(sharedPreferences.isProUser),
                    PageFrom.POST_DETAIL_PAGE
                ).run { CommunityLogger.logEvent(this) }
                toast(R.string.community_impeach_post_success)
            }

        }
        // Returns the post to ForumFragment as a new announcement, then closes the page.
        forumPostViewModel.createOrUpdateAnnouncementSuccess.observe(this) {
            (it ?: return@observe).run {
                setResult(RESULT_OK, ForumFragment.createCreateAnnouncementIntent(showPost!!))
                finishAfterTransition()
                toast(R.string.community_announcement_post_success)
            }
        }
        // Returns only the post id, or -1 when showPost is null, then closes the page.
        forumPostViewModel.removeAnnouncementSuccess.observe(this) {
            (it ?: return@observe).run {
               setResult(RESULT_OK,ForumFragment.createRemoveAnnouncementIntent(showPost?.id ?: -1))
                finishAfterTransition()
                toast(getString(R.string.community_announcement_remove_success))
            }
        }
        // The text is cleared and success is logged only on true. The progress dialog is looked up
        // by tag and dismissed in both cases, so a failed reply also unblocks the screen.
        postDetailViewModel.replyResult.observe(this) {
            //有回復成功
            if (it) {
                binding.replyEditText.text.clear()
                CommunityEvent.Forum.Detail.ReplySuccess(
                    accessType = AccessType.getType(sharedPreferences.isProUser)
                )
                    .also { CommunityLogger.logEvent(it) }
            }
            (supportFragmentManager.findFragmentByTag("Progressing") as? DialogFragment)
                ?.dismiss()
        }

        // The header is updated before the replies are submitted, so the adapter has the fresh
        // post when the list diff runs.
        postDetailViewModel.postDetail.observe(this) { detail ->
            (detail ?: return@observe).run {
                detailAdapter.updateHeader(post)
                detailAdapter.submitList(replies)
            }
        }

        postDetailViewModel.images.observe(this) {
            // The photo button is visible only while no image is pending, so a new pick can only
            // start once the strip is empty.
            binding.replyPhotoImageButton.isVisible = it.isEmpty()
            imagesAdapter.submitList(it)
        }

        // A null value is ignored; any other value shows the fetch error toast.
        postDetailViewModel.fetchDetailError.observe(this) {
            (it ?: return@observe).run {
                toast(R.string.community_fetch_post_detail_error)
            }
        }
        // The errors from here on are observed with no UI reaction, except replyPostError below.
        postDetailViewModel.expandError.observe(this) {
            //不另外處理
        }
        postDetailViewModel.likeReplyError.observe(this) {
            //不另外處理
        }

        // A ServerException logs its server code and message. Any other throwable logs code -1 and
        // its message, or an empty string when there is none. The toast follows either way.
        postDetailViewModel.replyPostError.observe(this) {
            (it ?: return@observe).run {
                if (it is ServerException) {
                    CommunityEvent.Forum.Detail.ReplyFail(
                        accessType = AccessType.getType(sharedPreferences.isProUser),
                        code = it.code,
                        message = it.message
                    ).run { CommunityLogger.logEvent(this) }
                } else {
                    CommunityEvent.Forum.Detail.ReplyFail(
                        accessType = AccessType.getType(sharedPreferences.isProUser),
                        code = -1,
                        message = it.message ?: ""
                    ).run { CommunityLogger.logEvent(this) }
                }
                toast(R.string.community_reply_post_error)
            }
        }

        postDetailViewModel.likePostError.observe(this) {
            //不另外處理
        }
        postDetailViewModel.updateUserRankError.observe(this) {
            //不另外處理
        }

        postDetailViewModel.uploadImageError.observe(this) {
            //不另外處理
        }
        postDetailViewModel.bookmarkPostError.observe(this) {
            //不另外處理
        }

        // The rank update runs only when a community was passed in the intent.
        community?.let {
            postDetailViewModel.updateUserRank(it)
        }

        // The fetch starts only after every observer is attached, so its first result is not
        // missed.
        postDetailViewModel.fetchDetail()
    }
    //endregion

    //region main
    //region click listener
    /**
     * 內容點到後要介面要將鍵盤關起來
     */
    override fun clickDetail(post: ForumPost, view: View?) {
        // Tapping post content hides the keyboard and does nothing else on this page.
        hideKeyBoard()
    }

    /**
     * Logs the tap, then builds a bottom sheet whose buttons depend on the current user's ranking.
     * A Normal user gets delete on their own post and impeach on others. Supervisor gets delete,
     * impeach and the announcement toggle. Owner gets all of that plus edit. Any other ranking
     * gets no role buttons. For example, a Supervisor with isShowAnnouncement false sees only
     * delete and impeach.
     */
    override fun clickMoreAction(post: ForumPost, showShareOption: Boolean) {
        CommunityEvent.Forum.ClickMoreOption(
            AccessType.getType(sharedPreferences.isProUser),
            post.id,
            PageFrom.POST_DETAIL_PAGE
        ).run { CommunityLogger.logEvent(this) }
        AddableBottomSheetDialogFragment.Builder().also { builder ->
            builder.setBackgroundColor(postDetailStyle.moreActionBackgroundColor)
            builder.setTextColor(postDetailStyle.moreActionTextColor)
            postDetailViewModel.user.author.also { author ->
                when (author.ranking) {
                    Author.UserRanking.Normal -> {
                        // Ownership is decided by matching the post author's id with the current
                        // user's id.
                        if (post.header.author.id == author.id) {
                            //自身為 post 允許刪除
                            builder.addButton(
                                AddableBottomSheetDialogFragment.getDeleteButton(
                                    post,
                                    true
                                )
                            )
                        } else {
                            builder.addButton(
                                AddableBottomSheetDialogFragment.getImpeachButton(
                                    post,
                                    true
                                )
                            )
                        }
                    }
                    Author.UserRanking.Supervisor -> {
                        builder.addButton(
                            AddableBottomSheetDialogFragment.getDeleteButton(
                                post,
                                true
                            )
                        )
                        builder.addButton(
                            AddableBottomSheetDialogFragment.getImpeachButton(
                                post,
                                true
                            )
                        )

                        // Offers create when the post is not an announcement and cancel when it
                        // already is. When isShowAnnouncement is false, neither button is added.
                        if (!post.isAnnouncement && isShowAnnouncement) {
                            //沒被創建過置頂，但可以被創建
                            builder.addButton(
                                AddableBottomSheetDialogFragment.getUpdateAnnouncementButton(
                                    post,
                                    true
                                )
                            )
                        } else if (isShowAnnouncement) {
                            //已存在置頂按鈕，提供取消置頂
                            builder.addButton(
                                AddableBottomSheetDialogFragment.getCancelAnnouncementButton(
                                    post,
                                    true
                                )
                            )
                        }
                    }
                    Author.UserRanking.Owner -> {
                        builder.addButton(
                            AddableBottomSheetDialogFragment.getDeleteButton(
                                post,
                                true
                            )
                        )
                        builder.addButton(
                            AddableBottomSheetDialogFragment.getImpeachButton(
                                post,
                                true
                            )
                        )
                        if (!post.isAnnouncement && isShowAnnouncement) {
                            //沒被創建過置頂，但可以被創建
                            builder.addButton(
                                AddableBottomSheetDialogFragment.getUpdateAnnouncementButton(
                                    post,
                                    true
                                )
                            )
                        } else if (isShowAnnouncement) {
                            //已存在置頂按鈕，提供取消置頂
                            builder.addButton(
                                AddableBottomSheetDialogFragment.getCancelAnnouncementButton(
                                    post,
                                    true
                                )
                            )
                        }
                        builder.addButton(
                            AddableBottomSheetDialogFragment.getEditButton(
                                post,
                                true
                            )
                        )
                    }
                    else -> {
                        //doNothing
                    }
                }
                // The share button is added after the role buttons for every ranking, whenever
                // showShareOption is true.
                if (showShareOption) {
                    builder.addButton(
                        AddableBottomSheetDialogFragment.ButtonSetting("分享貼文") { transaction ->
                            CommunityEvent.Forum.SharePost(
                                AccessType.getType(sharedPreferences.isProUser),
                                post.id,
                                PageFrom.POST_DETAIL_PAGE
                            ).also {
                                CommunityLogger.logEvent(it)
                            }
                            // The share text is the template filled with the post id, sent as
                            // plain text through the system chooser.
                            val shareText = getString(R.string.community_share_url_template, post.id)
                            val sendIntent: Intent = Intent().apply {
                                action = Intent.ACTION_SEND
                                putExtra(Intent.EXTRA_TEXT, shareText)
                                type = "text/plain"
                            }
                            val shareIntent = Intent.createChooser(
                                sendIntent,
                                getString(R.string.community_share_post_title)
                            )
                            startActivity(shareIntent)
                            // The transaction handed in by the button is committed after the
                            // chooser starts.
                            transaction.commit()
                        }
                    )
                }
            }
        }
            .build()
            .show(supportFragmentManager, "AddableBottomSheetDialogFragment")
    }

    /**
     * Expanding is handled by the view model; its errors are observed without any UI reaction.
     */
    override fun clickExpand(post: ForumPost) {
        postDetailViewModel.expandPost(post)
    }

    /**
     * Logs first, then lets the view model toggle the like.
     */
    override fun likePost(post: ForumPost) {
        CommunityEvent.Forum.LikePost(
            AccessType.getType(sharedPreferences.isProUser),
            post.id,
            PageFrom.POST_DETAIL_PAGE
        ).run { CommunityLogger.logEvent(this) }
        postDetailViewModel.likePost(post)
    }

    /**
     * A null URL does nothing. When a view is given, it becomes the shared element under the photo
     * transition name; without one, the bundle is null and PhotoDetailActivity opens with no
     * shared-element animation. Inside run, this is the URL string.
     */
    override fun clickPhoto(imageUrl: String?, imageView: View?) {
        (imageUrl ?: return).run {
            imageView?.let {
                ActivityOptionsCompat.makeSceneTransitionAnimation(
                    this@PostDetailActivity,
                    it,
                    getString(R.string.community_photo_image_shared_element_transition_name)
                )
            }
                .also {
                    startActivity(
                        PhotoDetailActivity.createIntent(this@PostDetailActivity, this),
                        it?.toBundle()
                    )
                }
        }
    }

    /**
     * Same flow as the URL version, for a local Uri. Inside run, this is the Uri.
     */
    override fun clickPhoto(filePath: Uri?, imageView: View?) {
        (filePath ?: return).run {
            imageView?.let {
                ActivityOptionsCompat.makeSceneTransitionAnimation(
                    this@PostDetailActivity,
                    it,
                    getString(R.string.community_photo_image_shared_element_transition_name)
                )
            }.also {
                startActivity(
                    PhotoDetailActivity.createIntent(this@PostDetailActivity, this),
                    it?.toBundle()
                )
            }
        }
    }

    /**
     * Logs the bookmark tap, then lets the view model change the bookmark.
     */
    override fun clickBookmark(post: ForumPost) {
        CommunityEvent.Forum.BookmarkPost(
            AccessType.getType(sharedPreferences.isProUser),
            post.id,
            PageFrom.POST_DETAIL_PAGE
        ).also {
            CommunityLogger.logEvent(it)
        }
        postDetailViewModel.bookmarkPost(post)

    }

    /**
     * Builds the same chooser as the bottom sheet's share button, with no transaction to commit.
     */
    override fun sharePost(post: ForumPost) {
        CommunityEvent.Forum.SharePost(
            AccessType.getType(sharedPreferences.isProUser),
            post.id,
            PageFrom.POST_DETAIL_PAGE
        ).also {
            CommunityLogger.logEvent(it)
        }
        val shareText = getString(R.string.community_share_url_template, post.id)
        val sendIntent: Intent = Intent().apply {
            action = Intent.ACTION_SEND
            putExtra(Intent.EXTRA_TEXT, shareText)
            type = "text/plain"
        }

        val shareIntent = Intent.createChooser(
            sendIntent,
            getString(R.string.community_share_post_title)
        )
        startActivity(shareIntent)
    }

    /**
     * Discuss taps have no action on this page.
     */
    override fun clickToDiscuss(post: ForumPost, view: View?) {
    }
    //endregion

    //region IReplyView
    override fun clickLikeReply(reply: Reply) {
        // The reply id is logged under articleId.
        CommunityEvent.Forum.Detail.LikeReply(
            accessType = AccessType.getType(sharedPreferences.isProUser),
            articleId = reply.id
        ).also { CommunityLogger.logEvent(it) }
        postDetailViewModel.likeReply(reply)
    }
    //endregion

    /**
     * 取消上傳圖片
     */
    override fun cancelUpload(image: Image) {
        // Called by NewPostImagesAdapter through its callback; the view model then updates the
        // images list, which the images observer shows.
        postDetailViewModel.cancelUploadImage(image)
    }

    //endregion
}
