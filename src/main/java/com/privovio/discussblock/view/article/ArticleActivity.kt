/*
 * Shows one discussion article with its replies in a list, lets the user reply with text and an
 * optional picked image, and turns taps on list items into view model calls or other screens. The
 * article id, entry source and a flag come from the intent that createIntent builds, and the id
 * and flag go to ArticleViewModel through Koin parameters. The view model answers through three
 * LiveData streams. State drives the list, refresh spinner, scroll position and image preview.
 * One-shot events drive toasts, the snackbar and navigation. Permission responses decide whether
 * the image picker opens or a dialog appears. Share lookups run as Rx chains held in a
 * CompositeDisposable that is disposed in onDestroy, and every view event, item event and known
 * menu action is logged together with the entry source.
 */
package com.privovio.discussblock.view.article

import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.PopupMenu
import androidx.core.view.isVisible
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.privovio.discussblock.R
import com.privovio.discussblock.databinding.ActivityArticleBinding
import com.privovio.discussblock.extension.addDividerItemDecoration
import com.privovio.discussblock.extension.displayImage
import com.privovio.discussblock.extension.hideKeyboard
import com.privovio.discussblock.extension.oneShotVibrate
import com.privovio.discussblock.model.event.EventObserver
import com.privovio.discussblock.model.repository.analytics.DiscussBlockAnalyticsRepository
import com.privovio.discussblock.model.repository.forum.ForumStockTagRepository
import com.privovio.discussblock.model.speakpermission.MemberPermissionTypeAction
import com.privovio.discussblock.model.usecase.forum.imagepick.ImagePickUseCase
import com.privovio.discussblock.model.usecase.forum.imageview.ImageViewUseCase
import com.privovio.discussblock.model.usecase.forum.webview.WebViewUseCase
import com.privovio.discussblock.model.vo.DiscussFrom
import com.privovio.discussblock.model.vo.MenuAction
import com.privovio.discussblock.model.vo.WorkingState
import com.privovio.discussblock.view.getShareArticleIntent
import com.privovio.discussblock.view.showBlockDialog
import com.privovio.discussblock.view.showDeleteDialog
import com.privovio.discussblock.view.showReportDialog
import com.privovio.discussblock.view.animation.LikeButtonClickAnimation
import com.privovio.discussblock.view.article.viewholder.ArticleEvent
import com.privovio.discussblock.view.article.viewitem.Article
import com.privovio.discussblock.view.article.viewitem.ArticleListItem
import com.privovio.discussblock.view.article.viewitem.MainArticle
import com.privovio.discussblock.view.article.viewstate.ArticleViewEvent
import com.privovio.discussblock.view.article.viewstate.ArticleViewState
import com.privovio.discussblock.view.dialog.SpeakPermissionNoPassAction
import com.privovio.discussblock.view.question.QuestionActivity
import com.privovio.discussblock.view.recyclerview.EndlessRecyclerViewScrollListener
import com.google.android.material.snackbar.Snackbar
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

/**
 * Expects an intent from createIntent, so that the article id, source name and flag extras are
 * present when the lazy properties below first read them.
 */
class ArticleActivity : AppCompatActivity(R.layout.activity_article) {

    /**
     * Holds the indefinite snackbar shown while a reply is being sent, so that the success and
     * failure events can dismiss it. It is null until the first ReplyingArticle event and is
     * replaced on each later one.
     */
    private var processingSnackbar: Snackbar? = null
    /**
     * Lazy, so the intent is read on first use, which is when the view model is created. It is
     * false when the extra is absent.
     */
    private val useSingleArticleV2: Boolean by lazy {
        intent.getBooleanExtra(ARG_USE_SINGLE_ARTICLE_V2, false)
    }

    companion object {
        private const val ARG_ARTICLE_ID = "argArticleId"
        private const val ARG_FROM = "argFrom"
        private const val ARG_USE_SINGLE_ARTICLE_V2 = "argUseSingleArticleV2"

        /**
         * The source is stored by its enum name, so `from` below can rebuild it with valueOf.
         * useSingleArticleV2 defaults to false for callers that omit it.
         */
        @JvmStatic
        fun createIntent(
            context: Context,
            articleId: Long,
            from: DiscussFrom,
            useSingleArticleV2: Boolean = false
        ): Intent {
            return Intent(context, ArticleActivity::class.java).apply {
                putExtra(ARG_ARTICLE_ID, articleId)
                putExtra(ARG_FROM, from.name)
                putExtra(ARG_USE_SINGLE_ARTICLE_V2, useSingleArticleV2)
            }
        }
    }

    private lateinit var binding: ActivityArticleBinding
    private lateinit var articleAdapter: ArticleAdapter
    /**
     * Falls back to -1 when the extra is missing. That value is passed unchanged to the view model
     * and to QuestionActivity.
     */
    private val articleId: Long by lazy { intent.getLongExtra(ARG_ARTICLE_ID, -1) }
    /**
     * Rebuilds the enum from the stored name and uses the name "NOT_DEFINE" when the extra is
     * absent.
     */
    private val from: DiscussFrom by lazy { DiscussFrom.valueOf(intent.getStringExtra(ARG_FROM) ?: "NOT_DEFINE") }
    /**
     * Created lazily with articleId and the flag as Koin parameters. Its first access inside
     * onCreate is therefore what triggers reading both extras.
     */
    internal val viewModel: ArticleViewModel by viewModel { parametersOf(articleId, useSingleArticleV2) }
    /**
     * Path of the picked image, empty when none is picked. It is set from the picker result and
     * cleared by the clear button, and every state update overwrites it in setPickImage. The focus
     * listener reads it to decide whether the preview shows.
     */
    private var selectedImage = ""
    private val imagePickUseCase: ImagePickUseCase by inject()
    private val imageViewUseCase: ImageViewUseCase by inject()
    private val webViewUseCase: WebViewUseCase by inject()

    /**
     * Collects the share-link subscriptions so that onDestroy can cancel any still running.
     */
    private val disposables = CompositeDisposable()

    private val likeAnimator by lazy { LikeButtonClickAnimation(this) }

    private val analyticsRepository: DiscussBlockAnalyticsRepository by inject()
    private val forumStockTagRepository: ForumStockTagRepository by inject()

    private val speakPermissionNoPassAction: SpeakPermissionNoPassAction by inject()

    /**
     * Observers are registered last, after articleAdapter is assigned, because onViewStateChange
     * calls submitList on that lateinit adapter.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityArticleBinding.inflate(layoutInflater).apply {
            setContentView(root)
        }
        binding.backImageView.setOnClickListener {
            finish()
        }
        binding.shareImageView.setOnClickListener {
            // Treats the first list item as the main article. An empty list, or a first item that
            // is not a MainArticle, passes null, and shareArticle then shows the not-found toast.
            val article = articleAdapter.currentList.firstOrNull() as? MainArticle
            shareArticle(article)
        }
        binding.singleArticleContentRecyclerView.apply {
            articleAdapter = ArticleAdapter(
                object : ArticleAdapter.ArticleEventListener {
                    override fun onEvent(
                        event: ArticleEvent,
                        articleItem: ArticleListItem,
                        position: Int
                    ) {
                        onArticleEvent(event, articleItem, position)
                    }
                }
            )
            addDividerItemDecoration(R.drawable.forum_divider)
            // Relies on the layout giving the RecyclerView a LinearLayoutManager, because the hard
            // cast throws ClassCastException for any other manager.
            val linearLayoutManager = layoutManager as LinearLayoutManager
            addOnScrollListener(
                object : EndlessRecyclerViewScrollListener(linearLayoutManager) {
                    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                        super.onScrolled(recyclerView, dx, dy)
                        // The go-top button appears only while scrolling upward with the first
                        // visible item past position 0. For example, scrolling up with item 5 at
                        // the top shows it, while any downward scroll, or reaching item 0, hides
                        // it.
                        if (dy < 0 && linearLayoutManager.findFirstVisibleItemPosition() > 0) {
                            binding.goTopFloatingActionButton.show()
                        } else {
                            binding.goTopFloatingActionButton.hide()
                        }
                    }

                    override fun onLoadMore(
                        page: Int,
                        totalItemsCount: Int,
                        view: RecyclerView
                    ) {
                        // The page and count that the base listener supplies are ignored here, so
                        // the view model must track its own paging.
                        viewModel.loadMore()
                    }
                }
            )
            adapter = articleAdapter
        }

        binding.goTopFloatingActionButton.setOnClickListener {
            // Lists longer than 20 items jump straight to the top, which avoids a long smooth
            // scroll. For example, 25 items jump and 12 items scroll smoothly.
            if (articleAdapter.currentList.size > 20) {
                binding.singleArticleContentRecyclerView.scrollToPosition(0)
            } else {
                binding.singleArticleContentRecyclerView.smoothScrollToPosition(0)
            }
        }
        // Starts hidden until the scroll listener decides otherwise.
        binding.goTopFloatingActionButton.hide()

        binding.articleRefreshSwipeRefreshLayout.setOnRefreshListener {
            viewModel.refreshContent()
        }
        // Sends on ACTION_DOWN and consumes that event by returning true. Text is trimmed first,
        // so blank input such as "   " becomes "" and nothing is sent. The orEmpty call is needed
        // only because the safe-call chain types the text as nullable.
        binding.replyArticleImageView.setOnTouchListener { v, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                binding.articleInputEditText.text?.toString()?.trim().let { text ->
                    if (text.isNullOrEmpty().not())
                        this.viewModel.replyArticle(text.orEmpty())
                }
                true
            } else {
                false
            }
        }

        binding.articleInputEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // Re-evaluates the send icon after every edit, including the programmatic clear done
            // after a successful reply.
            override fun afterTextChanged(s: Editable?) {
                updateCreateArticleButton(s)
            }
        })
        // The preview shows only while the input has focus and an image is selected. Gaining focus
        // asks the view model for permission, and the answer arrives in the
        // memberPermissionTypeAction observer below. Losing focus hides the keyboard.
        binding.articleInputEditText.setOnFocusChangeListener {  view, hasFocus ->
            binding.previewPickedImageConstraintLayout.isVisible = hasFocus && selectedImage.isNotEmpty()

            if (hasFocus) {
                viewModel.inputActionRequest(MemberPermissionTypeAction.Request.ShowKeyboard)
            } else {
                hideKeyboard()
            }


        }
        // Picking an image also goes through the permission request. The picker itself opens only
        // when the PickImage response comes back.
        binding.pickImageImageView.setOnClickListener {
            viewModel.inputActionRequest(MemberPermissionTypeAction.Request.PickImage)
        }
        // Sends an empty path to the view model. The next state then resets the icon and hides the
        // preview through setPickImage.
        binding.clearPickImageImageView.setOnClickListener {
            selectedImage = ""
            viewModel.selectImage(selectedImage)
        }

        viewModel.state.observe(this, Observer(::onViewStateChange))
        viewModel.event.observe(this, EventObserver(::onViewEvent))
        viewModel.memberPermissionTypeAction.observe(
            this,
            Observer { action ->
                when (action) {
                    MemberPermissionTypeAction.Response.ShowKeyboard -> {

                    }
                    MemberPermissionTypeAction.Response.PickImage -> {
                        pickImage()
                    }
                    // Every non-granted response drops focus; a guest gets the sign-up dialog,
                    // every other the bind-phone dialog.
                    MemberPermissionTypeAction.Response.SignUpDialog -> {
                        binding.articleInputEditText.clearFocus()
                        speakPermissionNoPassAction.addSignUpDialog(this)
                    }
                    else -> {
                        binding.articleInputEditText.clearFocus()
                        speakPermissionNoPassAction.addBindPhoneDialog(this)
                    }
                }
            }
        )
    }

    private fun pickImage() {
        imagePickUseCase.pickImage(this)
    }

    /**
     * Forwards permission results to the picker use case, which issued the request and owns its
     * request code.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        imagePickUseCase.onRequestPermissionResult(this, requestCode, permissions, grantResults)
    }

    /**
     * Checks the raw editable. Null or empty text shows the idle send icon, and anything else
     * shows the active one.
     */
    private fun updateCreateArticleButton(s: Editable?) {
        if (s.isNullOrEmpty()) {
            binding.replyArticleImageView.setImageResource(R.drawable.ic_send)
        } else {
            binding.replyArticleImageView.setImageResource(R.drawable.ic_send_actived)
        }
    }

    /**
     * The picker use case returns a Result. A failure is ignored. On success, a null path becomes
     * "". Requesting focus brings the input back up, so the preview rule and the permission
     * request in the focus listener apply to the new image.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        imagePickUseCase.onActivityResult(requestCode, resultCode, data).let {
            if (it.isSuccess) {
                selectedImage = it.getOrNull().orEmpty()
                viewModel.selectImage(selectedImage)
                binding.articleInputEditText.requestFocus()
                binding.previewPickedImageConstraintLayout.isVisible = selectedImage.isNotEmpty()
            }
        }
    }

    /**
     * Disposes before super, so a share lookup that finishes later cannot call startActivity on a
     * destroyed activity.
     */
    override fun onDestroy() {
        disposables.dispose()
        super.onDestroy()
    }

    /**
     * A tap that lands outside the focused EditText clears its focus and hides the keyboard. The
     * tap's raw screen coordinates are tested against the field's global visible rectangle. The
     * event is always passed on to super afterwards, so the tap still reaches its target.
     */
    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) {
            currentFocus?.let { view ->
                if (view is EditText) {
                    val rect = Rect()
                    view.getGlobalVisibleRect(rect)
                    if (rect.contains(event.rawX.toInt(), event.rawY.toInt()).not()) {
                        view.clearFocus()
                        hideKeyboard()
                    }
                }
            }
        }
        return super.dispatchTouchEvent(event)
    }

    /**
     * Every event is logged with the entry source before it is handled.
     */
    private fun onViewEvent(viewEvent: ArticleViewEvent) {
        analyticsRepository.logArticleViewEvent(viewEvent, from)
        when (viewEvent) {
            is ArticleViewEvent.Toast -> {
                Toast.makeText(this, viewEvent.message, Toast.LENGTH_SHORT).show()
            }
            ArticleViewEvent.ArticleNotFound -> {
                binding.articleNotFoundViewStub.visibility = View.VISIBLE
            }
            // The snackbar stays until a ReplyArticleSuccess or ReplyArticleFailed event dismisses
            // it.
            ArticleViewEvent.ReplyingArticle -> {
                processingSnackbar =
                    Snackbar.make(binding.constraintLayout22, "留言傳送中，請稍後...", Snackbar.LENGTH_INDEFINITE).apply {
                        show()
                    }
            }
            is ArticleViewEvent.ReplyArticleSuccess -> {
                // Clearing the text fires afterTextChanged, which resets the send icon to its idle
                // state.
                binding.articleInputEditText.setText("")
                processingSnackbar?.also { it.dismiss() }
            }
            is ArticleViewEvent.ReplyArticleFailed -> {
                processingSnackbar?.also { it.dismiss() }
                viewEvent.show(this)
            }
            is ArticleViewEvent.RedirectQuestion -> {
                // Opens the question screen for the same id and source, then finishes this screen
                // so that Back does not return to it.
                startActivity(QuestionActivity.createIntent(this, articleId, from))
                finish()
            }
            is ArticleViewEvent.Delete -> {
                Toast.makeText(this, viewEvent.message, Toast.LENGTH_SHORT).show()
            }
            ArticleViewEvent.FollowFailed -> {
                Toast.makeText(this, "追蹤發生錯誤", Toast.LENGTH_SHORT).show()
            }
            ArticleViewEvent.UnfollowFailed -> {
                Toast.makeText(this, "取消追蹤發生錯誤", Toast.LENGTH_SHORT).show()
            }
            is ArticleViewEvent.ShowInviteAppRating -> {

            }
            else -> {

            }
        }
    }

    /**
     * The spinner tracks whether the state is Loading. Scrolling waits for the submitList callback
     * because positions are valid only after the new list is committed. A scrollIndex of null or
     * -1 leaves the position alone, while 3 scrolls to item 3 once the list is applied.
     */
    private fun onViewStateChange(viewState: ArticleViewState) {
        binding.articleRefreshSwipeRefreshLayout.isRefreshing =
            viewState.workingState is WorkingState.Loading
        articleAdapter.submitList(viewState.articleList) {
            viewState.scrollIndex.apply {
                if (this != null) {
                    if (this != -1) {
                        binding.singleArticleContentRecyclerView.scrollToPosition(this)
                    }
                }
            }
        }
        setPickImage(viewState)
    }

    /**
     * Keeps selectedImage in step with the view model. A non-empty path switches the pick icon and
     * loads the image into the preview without changing the container's visibility, which the
     * focus listener and onActivityResult control. An empty path hides the container.
     */
    private fun setPickImage(viewState: ArticleViewState) {
        selectedImage = viewState.selectedImagePath
        if (viewState.selectedImagePath.isNotEmpty()) {
            binding.pickImageImageView.setImageResource(R.drawable.take_pic_point)
            binding.previewPickedImageImageView.displayImage(viewState.selectedImagePath)
        } else {
            binding.pickImageImageView.setImageResource(R.drawable.photo)
            binding.previewPickedImageConstraintLayout.visibility = View.GONE
        }
    }

    /**
     * Logs each item event, then dispatches it. Most branches cast the item to Article or
     * MainArticle, and for items of another type they do nothing.
     */
    private fun onArticleEvent(event: ArticleEvent, articleItem: ArticleListItem, position: Int) {
        analyticsRepository.logArticleEvent(event, articleItem, position, from)
        when (event) {
            ArticleEvent.ViewPersonalChannel -> {
                getAuthorChannelId(articleItem)?.toLong().let {
                }
            }
            is ArticleEvent.ShowActionMenu -> {
                (articleItem as? Article)?.also {
                    showActionMenu(this, event, it, position)
                }
            }
            // Uses the screen's articleId, not the tapped item's. The current isBookmark decides
            // the direction. An item that is not a MainArticle, or a null flag, leads to bookmark.
            ArticleEvent.BookmarkArticle -> {
                if ((articleItem as? MainArticle)?.isBookmark == true)
                    viewModel.cancelBookmark(articleId)
                else
                    viewModel.bookmark(articleId)
            }
            // Opens the item's video URL through the web view use case. Nothing happens when the
            // item is not a MainArticle or has no URL.
            ArticleEvent.PlayYoutubeVideo -> {
                (articleItem as? MainArticle)?.also {
                    it.contentVideoUrl?.also { url ->
                        this.webViewUseCase.viewUrl(this, url, "", false, false, from)
                    }
                }
            }
            is ArticleEvent.LikeArticle -> {
                // Likes by the tapped item's own id, so that replies as well as the main article
                // can be liked. The same id keys the animation.
                getArticleId(articleItem)?.let { articleId ->
                    viewModel.likeArticle(articleId)
                    startLikeClickAnimation(event.likeImageView, articleId)
                }
            }
            is ArticleEvent.ViewContentImage -> {
                // An image index beyond the item's images yields null and skips the viewer. The
                // image view and the transition name are passed as a pair for the shared-element
                // transition.
                getContentImage(articleItem, event.imageIndex)?.also {
                    imageViewUseCase.viewImage(
                        this, it, true,
                        Pair(event.imageView, getString(R.string.image_transition))
                    )
                }
            }
            is ArticleEvent.ViewStock -> {
                forumStockTagRepository.redirectStockTag(
                    this,
                    event.stockId,
                    event.stockName,
                    from
                )
            }
            // Follows or unfollows the author's channel depending on the item's current
            // isFollowing value.
            ArticleEvent.ToggleFollowState -> {
                (articleItem as? MainArticle)?.also {
                    if (it.isFollowing) {
                        this.viewModel.unfollowChannel(it.authorChannelId)
                    } else {
                        this.viewModel.followChannel(it.authorChannelId)
                    }
                }
            }
            else -> {
            }
        }
    }

    /**
     * Builds a popup anchored at the view carried by the event. Visibility is set after the click
     * listener is attached and before show. The user's own items show delete and hide block and
     * report, and everyone else's items show the reverse.
     */
    private fun showActionMenu(context: Context, event: ArticleEvent.ShowActionMenu, item: Article, position: Int) {
        val menu = PopupMenu(context, event.anchor)
        menu.menuInflater.inflate(R.menu.menu_article, menu.menu)
        menu.setOnMenuItemClickListener {
            val authorChannelId = item.authorChannelId
            val articleId = item.articleId
            // Only ids that MenuAction recognises are logged. An unknown id gives null and falls
            // through to the empty else branch.
            MenuAction.fromId(it.itemId)?.let { menuAction ->
                analyticsRepository.logMenuAction(menuAction, from)
            }
            when (MenuAction.fromId(it.itemId)) {
                MenuAction.MENU_REPORT_ARTICLE_ID -> {
                    showReportDialog(context) { reason ->
                        this.viewModel.reportArticle(articleId, reason)
                    }
                }
                MenuAction.MENU_DELETE_ARTICLE_ID -> {
                    showDeleteDialog(context) {
                        viewModel.deleteArticle(articleId)
                    }
                }
                MenuAction.MENU_BLOCK_USER_ID -> {
                    // A channel id of 0 skips the block dialog entirely.
                    if (authorChannelId != 0L)
                        showBlockDialog(context) { this.viewModel.blockUser(authorChannelId) }
                }
                MenuAction.MENU_BOOKMARK_ARTICLE_ID -> viewModel.bookmark(articleId)
                MenuAction.MENU_CANCEL_BOOKMARK_ARTICLE_ID -> viewModel.cancelBookmark(articleId)
                MenuAction.MENU_SHARE_ARTICLE_ID -> shareArticle(item as? MainArticle)
                else -> {}
            }
            true
        }
        menu.menu.findItem(MenuAction.MENU_DELETE_ARTICLE_ID.itemId)?.isVisible = item.isFromUser
        menu.menu.findItem(MenuAction.MENU_BLOCK_USER_ID.itemId)?.isVisible = !item.isFromUser
        menu.menu.findItem(MenuAction.MENU_REPORT_ARTICLE_ID.itemId)?.isVisible = !item.isFromUser

        (item as? MainArticle).let {
            val userCanBookmark = it != null
            val articleBookmarked = it?.isBookmark ?: false
            menu.menu.findItem(MenuAction.MENU_BOOKMARK_ARTICLE_ID.itemId)?.isVisible =
                userCanBookmark && !articleBookmarked
            menu.menu.findItem(MenuAction.MENU_CANCEL_BOOKMARK_ARTICLE_ID.itemId)?.isVisible =
                userCanBookmark && articleBookmarked
            menu.menu.findItem(MenuAction.MENU_SHARE_ARTICLE_ID.itemId)?.isVisible = userCanBookmark
        }
        menu.show()
    }

    /**
     * A null article shows the not-found toast, and an id of 0 returns silently. The preview image
     * is the first content image if there is one, otherwise the author image if it is non-empty,
     * otherwise null. The link is built on the IO scheduler, and the result is handled on the main
     * thread. The subscription joins disposables so that onDestroy cancels it.
     */
    private fun shareArticle(article: MainArticle?) {
        if (article == null) {
            Toast.makeText(this, R.string.article_not_found, Toast.LENGTH_SHORT).show()
            return
        }
        if (article.articleId == 0L) {
            return
        }
        getShareArticleIntent(
            article.articleId,
            article.tags.firstOrNull()?.commName ?: "",
            article.content,
            if (article.contentImage.isNotEmpty()) article.contentImage.first()
            else if (article.authorImage.isNotEmpty()) article.authorImage
            else null
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onError = {
                    Toast.makeText(this, R.string.article_share_link_get_failed, Toast.LENGTH_SHORT).show()
                },
                onSuccess = {
                    startActivity(it)
                }
            )
            .addTo(disposables)
    }

    /**
     * The animator is keyed by the article id converted to Int, and each like also triggers a 100
     * ms vibration.
     */
    private fun startLikeClickAnimation(likeImageView: ImageView, articleId: Long) {
        likeAnimator.ContinuousClick(likeImageView, articleId.toInt())
        oneShotVibrate(100)
    }

    /**
     * Returns null for list items that are not an Article, and the LikeArticle branch then skips
     * the like.
     */
    private fun getArticleId(item: ArticleListItem): Long? {
        return (item as? Article)?.articleId
    }

    private fun getAuthorChannelId(item: ArticleListItem): Long? {
        return (item as? Article)?.authorChannelId
    }

    /**
     * Both a non-Article item and an out-of-range index give null. For example, index 3 on an item
     * with two images returns null.
     */
    private fun getContentImage(item: ArticleListItem, index: Int): String? {
        return (item as? Article)?.contentImage?.getOrNull(index)
    }
}
