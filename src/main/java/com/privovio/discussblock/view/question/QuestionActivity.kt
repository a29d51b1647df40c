/*
 * Shows one question thread by article ID and lets the user answer it with text and an optional
 * picked image. Taps on list items are routed to image viewing, video, sharing, bookmarking,
 * liking, following and a per-item menu. The view model is built with the article ID from the
 * launching intent. It publishes a view state (list, loading flag, selected image path) that the
 * activity renders, plus one-shot events shown as snackbars, toasts or dialogs. Keyboard focus and
 * image picking first ask the view model for permission and act on its response; share
 * subscriptions are released in onDestroy.
 */
package com.privovio.discussblock.view.question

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
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.PopupMenu
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.privovio.discussblock.R
import com.privovio.discussblock.databinding.ActivityQuestionBinding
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
import com.privovio.discussblock.view.dialog.SpeakPermissionNoPassAction
import com.privovio.discussblock.view.question.viewholder.ArticleEvent
import com.privovio.discussblock.view.question.viewitem.Article
import com.privovio.discussblock.view.question.viewitem.QuestionArticle
import com.privovio.discussblock.view.question.viewitem.QuestionListItem
import com.privovio.discussblock.view.question.viewstate.QuestionViewEvent
import com.privovio.discussblock.view.question.viewstate.QuestionViewState
import com.google.android.material.snackbar.Snackbar
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

class QuestionActivity : AppCompatActivity(R.layout.activity_question) {

    private lateinit var binding: ActivityQuestionBinding
    /**
     * Falls back to -1L when the extra is missing; read once on first access, then fixed for the
     * activity's life and reused by the view model, analytics and bookmark calls.
     */
    private val articleId by lazy { intent.getLongExtra(ARG_ARTICLE_ID, -1L) }
    /**
     * Reads the enum name stored by createIntent and looks up "NOT_DEFINE" when the extra is
     * absent; Enum valueOf throws IllegalArgumentException for a name that matches no constant.
     */
    private val from by lazy {
        DiscussFrom.valueOf(
            intent.getStringExtra(ARG_FROM)
                ?: "NOT_DEFINE"
        )
    }
    /**
     * Koin passes articleId as the view model's parameter, so the first use of viewModel in
     * onCreate also triggers reading the intent extra.
     */
    private val viewModel: QuestionViewModel by viewModel {
        parametersOf(articleId)
    }

    /**
     * Assigned in onCreate before the state observer is registered, so onViewStateChange can
     * always call submitList on it.
     */
    private lateinit var questionAdapter: QuestionAdapter
    private val likeAnimator: LikeButtonClickAnimation by lazy {
        LikeButtonClickAnimation(
            this
        )
    }
    /**
     * Kept so the indefinite snackbar shown on ReplyingArticle can be dismissed by the later
     * success or failure event; each new reply replaces it.
     */
    private var processingSnackbar: Snackbar? = null
    /**
     * Holds share-link subscriptions; disposing them in onDestroy stops their callbacks from
     * starting an activity or toasting after destruction.
     */
    private val disposables = CompositeDisposable()
    /**
     * Picked image path, empty when none. It is written by the pick result, the clear button and
     * every view state, and read by the focus listener to decide whether to show the preview.
     */
    private var selectedImage = ""
    private val pickImageUseCase by inject<ImagePickUseCase>()
    private val imageViewUseCase by inject<ImageViewUseCase>()
    private val webViewUseCase by inject<WebViewUseCase>()
    private val analyticsRepository by inject<DiscussBlockAnalyticsRepository>()
    private val forumStockTagRepository by inject<ForumStockTagRepository>()
    private val speakPermissionNoPassAction by inject<SpeakPermissionNoPassAction>()
    /**
     * One of three fixed hints chosen at random; it is set once in onCreate and passed to logHint
     * with each answer, so the hint the user saw is recorded.
     */
    private fun getRandomHint(): CharSequence {
        return listOf(
            "快幫忙解答吧！",
            "一起角逐最佳解答！",
            "說說你的想法~"
        ).random()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityQuestionBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.backImageView.setOnClickListener {
            finish()
        }
        binding.questionContentRecyclerView.apply {
            questionAdapter = QuestionAdapter(object : QuestionAdapter.ArticleEventListener {
                override fun onEvent(event: ArticleEvent, questionItem: QuestionListItem, position: Int) {
                    onArticleEvent(event, questionItem, position)
                }
            })
            // Assumes the layout gives this RecyclerView a LinearLayoutManager, otherwise this
            // cast throws; its orientation drives the divider and its first visible position
            // drives the go-top button.
            val manager = layoutManager as LinearLayoutManager
            // The divider is only added when the drawable resolves; a null drawable leaves the
            // list without separators.
            ContextCompat.getDrawable(
                this@QuestionActivity,
                R.drawable.forum_divider
            )?.let { drawable ->
                val itemDecoration = DividerItemDecoration(
                    context,
                    manager.orientation
                )
                itemDecoration.setDrawable(drawable)
                addItemDecoration(itemDecoration)
            }
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    // Shows the button only while scrolling up and when item 0 is no longer the
                    // first visible one. For example, dy = -12 with first visible position 3 shows
                    // it, and dy = 8 hides it.
                    if (dy < 0 && manager.findFirstVisibleItemPosition() > 0) {
                        binding.goTopFloatingActionButton.show()
                    } else {
                        binding.goTopFloatingActionButton.hide()
                    }
                }
            })
            adapter = questionAdapter
        }
        binding.goTopFloatingActionButton.setOnClickListener {
            binding.questionContentRecyclerView.smoothScrollToPosition(0)
        }
        // Starts hidden because no scroll has happened yet.
        binding.goTopFloatingActionButton.hide()
        binding.questionRefreshSwipeRefreshLayout.setOnRefreshListener {
            viewModel.refreshContent()
        }
        // Sends on ACTION_DOWN, the first touch of the gesture, and returns true to claim it.
        // Empty or null text sends nothing but still consumes the touch.
        binding.answerQuestionImageView.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                val answerContent = binding.answerInputEditText.text?.toString()
                if (!answerContent.isNullOrEmpty()) {
                    // Analytics is logged before the request, whatever the reply's outcome, and
                    // the hint shown at send time is logged alongside.
                    analyticsRepository.logAnswerQuestion(articleId, from)
                    viewModel.answerQuestion(answerContent)
                    viewModel.logHint(binding.answerInputEditText.hint.toString())
                }
                true
            } else {
                false
            }
        }
        binding.answerInputEditText.apply {
            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

                // Only afterTextChanged is used; it swaps the send icon between idle and active as
                // the text changes.
                override fun afterTextChanged(s: Editable?) {
                    updateCreateArticleButton(s)
                }
            })
            hint = getRandomHint()
            // Gaining focus shows the image preview only if an image is selected, and asks the
            // view model for ShowKeyboard permission, whose response arrives in the
            // memberPermissionTypeAction observer. Losing focus hides the preview and the
            // keyboard.
            setOnFocusChangeListener { _, hasFocus ->
                binding.previewPickedImageConstraintLayout.visibility =
                    if (hasFocus && selectedImage.isNotEmpty()) View.VISIBLE else View.GONE
                if (hasFocus) {
                    viewModel.inputActionRequest(
                        MemberPermissionTypeAction.Request.ShowKeyboard
                    )
                } else {
                    this@QuestionActivity.hideKeyboard()
                }
            }
        }
        // Picking does not start here; the view model answers with Response.PickImage, and the
        // observer then calls pickImage.
        binding.pickImageImageView.setOnClickListener {
            viewModel.inputActionRequest(
                MemberPermissionTypeAction.Request.PickImage
            )
        }
        // Clears the local path and tells the view model; the resulting state with an empty path
        // resets the icon and hides the preview in setPickImage.
        binding.clearPickImageImageView.setOnClickListener {
            selectedImage = ""
            viewModel.selectImage(selectedImage)
        }
        // Once clicked, the hint panel stays hidden for this activity instance and focus moves to
        // the answer field, which starts the keyboard permission request.
        binding.answerHintConstraintLayout.setOnClickListener {
            analyticsRepository.logClickAnswerHint(articleId, from)
            binding.answerHintConstraintLayout.visibility = View.GONE
            binding.answerInputEditText.requestFocus()
        }
        binding.questionRuleImageView.setOnClickListener {
            showQuestionRuleDialog(this)
        }

        // Shares the first list item only when it is a QuestionArticle; an empty list or any other
        // item type does nothing.
        binding.shareImageView.setOnClickListener {
            questionAdapter.currentList.run {
                if (isEmpty()) {
                    return@run
                }
                val question = first()
                if (question is QuestionArticle) {
                    shareArticle(question)
                }
            }
        }
        viewModel.state.observe(this) { viewState ->
            onViewStateChange(viewState)
        }
        viewModel.event.observe(this, EventObserver { event ->
            onViewEvent(event)
        })
        // SignUpDialog and every response other than the three named ones clear focus first,
        // closing keyboard and preview, then show the sign-up or bind-phone dialog respectively;
        // ShowKeyboard needs no extra action here.
        viewModel.memberPermissionTypeAction.observe(this) {
            when (it) {
                MemberPermissionTypeAction.Response.ShowKeyboard -> {
                }
                MemberPermissionTypeAction.Response.PickImage -> {
                    pickImage()
                }
                MemberPermissionTypeAction.Response.SignUpDialog -> {
                    binding.answerInputEditText.clearFocus()
                    speakPermissionNoPassAction.addSignUpDialog(this)
                }
                else -> {
                    binding.answerInputEditText.clearFocus()
                    speakPermissionNoPassAction.addBindPhoneDialog(this)
                }
            }
        }
    }

    /**
     * Every result is forwarded to the use case and only a success is applied. A success with a
     * null value becomes an empty path, which hides the preview, and requesting focus again runs
     * the focus listener's permission request.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val result =
            pickImageUseCase.onActivityResult(requestCode, resultCode, data)
        if (result.isSuccess) {
            selectedImage = result.getOrNull() ?: ""
            viewModel.selectImage(selectedImage)
            binding.answerInputEditText.requestFocus()
            binding.previewPickedImageConstraintLayout.visibility =
                if (selectedImage.isNotEmpty()) View.VISIBLE else View.GONE
        }
    }

    override fun onDestroy() {
        disposables.dispose()
        super.onDestroy()
    }

    /**
     * Tapping anywhere outside the focused EditText clears its focus and hides the keyboard. The
     * check compares the touch's raw coordinates with the field's global visible rectangle, and
     * the touch is still dispatched normally afterwards.
     */
    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) {
            val focusView = currentFocus
            if (focusView is EditText) {
                val rect = Rect()
                focusView.getGlobalVisibleRect(rect)
                if (rect.contains(event.rawX.toInt(), event.rawY.toInt()).not()) {
                    focusView.clearFocus()
                    this@QuestionActivity.hideKeyboard()
                }
            }
        }
        return super.dispatchTouchEvent(event)
    }

    private fun showQuestionRuleDialog(context: Context) {
        AlertDialog.Builder(context)
            .setTitle("問答規則")
            .setMessage(R.string.ask_info)
            .setPositiveButton(
                R.string.i_know,
                null
            ).show()
    }

    /**
     * Update create article button state.
     */
    private fun updateCreateArticleButton(editable: Editable?) {
        // isNullOrEmpty only checks length, so whitespace-only text already shows the active icon,
        // matching the emptiness check in the send handler.
        if (editable.isNullOrEmpty()) {
            binding.answerQuestionImageView.setImageResource(R.drawable.ic_send)
        } else {
            binding.answerQuestionImageView.setImageResource(R.drawable.ic_send_actived)
        }
    }

    /**
     * Pick an image.
     */
    private fun pickImage() {
        // Permission prompts are handled by the use case; their outcome comes back through
        // onRequestPermissionsResult and the picked image through onActivityResult.
        pickImageUseCase.pickImage(this)
    }

    /**
     * All permission results go straight to the pick use case, with no super call.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        pickImageUseCase.onRequestPermissionResult(
            context = this,
            requestCode = requestCode,
            permissions = permissions,
            grantResults = grantResults
        )
    }

    /**
     * Every event is logged before handling, including events whose branch then returns early
     * because the item is not the expected type.
     */
    private fun onArticleEvent(event: ArticleEvent, questionItem: QuestionListItem, position: Int) {

        analyticsRepository.logArticleEvent(
            event = event,
            questionItem = questionItem,
            position = position,
            from = from
        )

        when (event) {
            ArticleEvent.ViewPersonalChannel -> {
                val article = (questionItem as? Article) ?: return
                article.isAnonymous
            }
            is ArticleEvent.ViewContentImage -> {
                val article = (questionItem as? Article) ?: return
                // The tapped image view is paired with the image_transition name so the image
                // viewer can run a shared-element transition.
                val imageIndex = event.imageIndex
                imageViewUseCase.viewImage(
                    this@QuestionActivity,
                    article.contentImage[imageIndex],
                    true,
                    event.imageView to getString(
                        R.string.image_transition
                    )
                )
            }
            is ArticleEvent.ShowActionMenu -> {
                val article = (questionItem as? Article) ?: return
                showActionMenu(
                    context = this@QuestionActivity,
                    event = event,
                    item = article
                )
            }
            // Toggles on the item's isBookmark flag; a non-QuestionArticle item makes the cast
            // null and falls to bookmark. Both calls use the screen's articleId, not the tapped
            // item's ID.
            ArticleEvent.BookmarkArticle -> {
                val article = questionItem as? QuestionArticle
                if (article?.isBookmark == true) {
                    viewModel.cancelBookmark(articleId)
                } else {
                    viewModel.bookmark(articleId)
                }
            }
            ArticleEvent.PlayYoutubeVideo -> {
                val article = (questionItem as? QuestionArticle) ?: return
                // An article without a video URL does nothing; otherwise the URL opens in the web
                // view with no header, back icon or title.
                val videoUrl = article.contentVideoUrl ?: return
                webViewUseCase.viewUrl(
                    context = this@QuestionActivity,
                    url = videoUrl,
                    title = "",
                    showHeader = false,
                    showBackIcon = false,
                    discussFrom = from
                )
            }
            is ArticleEvent.LikeAnswer -> {
                val article = (questionItem as? Article) ?: return
                // The like request uses the tapped answer's own ID.
                viewModel.likeAnswer(article.articleId)
                startLikeClickAnimation(event.likeImageView, articleId)
            }
            // The view-model call runs only when the user confirms the dialog; the negative button
            // just closes it.
            ArticleEvent.InterestedInQuestion -> {
                showInterestedDialog(context = this@QuestionActivity) {
                    viewModel.interestedInQuestion()
                }
            }
            ArticleEvent.NotifyUserWhenAnswered -> {
                showNotifyDialog(context = this@QuestionActivity) {
                    viewModel.interestedInQuestion()
                }
            }
            is ArticleEvent.ViewStock -> {
                forumStockTagRepository.redirectStockTag(
                    context = this@QuestionActivity,
                    commKey = event.stockId,
                    commName = event.stockName,
                    from = from
                )
            }
            ArticleEvent.ToggleFollowState -> {
                // Follow state toggles on the item's isFollowing flag, acting on the question
                // author's channel.
                val article = (questionItem as? QuestionArticle) ?: return
                if (article.isFollowing) {
                    viewModel.unfollowChannel(article.authorChannelId)
                } else {
                    viewModel.followChannel(article.authorChannelId)
                }
            }
        }
    }

    /**
     * Own articles show delete; other people's show block and report. Bookmark, cancel-bookmark
     * and share appear only for a QuestionArticle, with exactly one of the two bookmark items
     * visible. The click listener is attached first but only runs after show.
     */
    private fun showActionMenu(
        context: Context,
        event: ArticleEvent.ShowActionMenu,
        item: Article
    ) {
        PopupMenu(context, event.anchor).apply {
            menuInflater.inflate(R.menu.menu_article, menu)
            setOnMenuItemClickListener {
                val authorChannelId: Long = item.authorChannelId
                val articleId: Long = item.articleId
                // fromId can return null for an item ID it does not map; such clicks skip logging
                // and fall to the else branch.
                val menuAction = MenuAction.fromId(id = it.itemId)
                // 紀錄 menu action
                if (menuAction != null) {
                    analyticsRepository.logMenuAction(event = menuAction, from = from)
                }
                when (menuAction) {
                    MenuAction.MENU_DELETE_ARTICLE_ID -> {
                        showDeleteDialog(context = context) {
                            viewModel.deleteArticle(articleId)
                        }
                    }

                    MenuAction.MENU_REPORT_ARTICLE_ID -> {
                        showReportDialog(context = context) { reason ->
                            viewModel.reportArticle(articleId, reason)
                        }
                    }

                    MenuAction.MENU_BLOCK_USER_ID -> {
                        // A zero author channel ID skips the block dialog without feedback.
                        if (authorChannelId != 0L) {
                            showBlockDialog(context = context) {
                                viewModel.blockUser(authorChannelId)
                            }
                        }
                    }
                    MenuAction.MENU_BOOKMARK_ARTICLE_ID -> {
                        viewModel.bookmark(articleId)
                    }
                    MenuAction.MENU_CANCEL_BOOKMARK_ARTICLE_ID -> {
                        viewModel.cancelBookmark(articleId)
                    }
                    MenuAction.MENU_SHARE_ARTICLE_ID -> {
                        if (item is QuestionArticle) {
                            shareArticle(item)
                        }
                    }
                    else -> Unit
                }
                // Returning true marks every click as handled, including unmapped items.
                return@setOnMenuItemClickListener true
            }
            val isFromUser = item.isFromUser
            menu.findItem(MenuAction.MENU_DELETE_ARTICLE_ID.itemId)?.apply {
                isVisible = isFromUser
            }
            menu.findItem(MenuAction.MENU_BLOCK_USER_ID.itemId)?.apply {
                isVisible = isFromUser.not()
            }
            menu.findItem(MenuAction.MENU_REPORT_ARTICLE_ID.itemId)?.apply {
                isVisible = isFromUser.not()
            }
            // Example: a QuestionArticle with isBookmark true, not written by the user, shows
            // block, report, cancel-bookmark and share, and hides delete and bookmark.
            val isQuestionArticle = item is QuestionArticle
            val hasBookmark = if (isQuestionArticle) {
                (item as QuestionArticle).isBookmark
            } else {
                false
            }
            // 若有書籤就顯示取消書籤，沒有書籤就顯示加入書籤
            menu.findItem(MenuAction.MENU_BOOKMARK_ARTICLE_ID.itemId)?.apply {
                isVisible = isQuestionArticle && hasBookmark.not()
            }
            menu.findItem(MenuAction.MENU_CANCEL_BOOKMARK_ARTICLE_ID.itemId)?.apply {
                isVisible = isQuestionArticle && hasBookmark
            }
            menu.findItem(MenuAction.MENU_SHARE_ARTICLE_ID.itemId)?.apply {
                isVisible = isQuestionArticle
            }
            show()
        }
    }

    /**
     * Nothing happens when articleId is 0. Otherwise the first tag's commName, or an empty string,
     * is passed as stockId, and the thumbnail is the first content image, else a non-empty author
     * image, else null. The intent is built on the io scheduler and started on the main thread;
     * failures show a toast.
     */
    private fun shareArticle(article: QuestionArticle) {
        val title: String
        val desc: String
        val shortLink: String?
        if (article.articleId != 0L) {
            title = article.tags.firstOrNull()?.commName ?: ""
            desc = article.content
            // 優先使用內文圖片，其次為作者頭像
            shortLink = when {
                article.contentImage.isNotEmpty() -> article.contentImage.first()
                article.authorImage.isNotEmpty() -> article.authorImage
                else -> null
            }
            getShareArticleIntent(
                articleId = article.articleId,
                stockId = title,
                content = desc,
                thumbnailUrl = shortLink
            )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(
                    onError = {
                        Toast.makeText(
                            this,
                            "取得分享連結錯誤",
                            Toast.LENGTH_SHORT
                        ).show()
                    },
                    onSuccess = {
                        startActivity(it)
                    }
                ).addTo(disposables)
        }
    }

    // 顯示關注此問題的對話窗
    private fun showInterestedDialog(
        context: Context,
        onInterested: () -> Unit
    ) {
        // The callback runs only on the positive button; not_now closes the dialog without calling
        // it.
        AlertDialog.Builder(context)
            .setTitle(R.string.interested_in_question_title)
            .setMessage(R.string.interested_in_question_message)
            .setPositiveButton(R.string.alert_dialog_confirm) { _, _ ->
                onInterested.invoke()
            }
            .setNegativeButton(R.string.not_now, null)
            .show()
    }

    private fun showNotifyDialog(
        context: Context,
        onNotify: () -> Unit
    ) {
        // Same shape as showInterestedDialog, with the notify title and message; the callback runs
        // only on confirm.
        AlertDialog.Builder(context)
            .setTitle(R.string.notify_user_title)
            .setMessage(R.string.notify_user_message)
            .setPositiveButton(R.string.alert_dialog_confirm) { _, _ ->
                onNotify.invoke()
            }
            .setNegativeButton(R.string.not_now, null)
            .show()
    }

    /**
     * The reply flow is ReplyingArticle, which shows an indefinite snackbar, followed by success
     * or failure, which dismisses it. ShowInviteAppRating is accepted and ignored.
     */
    private fun onViewEvent(event: QuestionViewEvent) {
        when (event) {
            QuestionViewEvent.ArticleNotFound -> {
                binding.questionNotFoundViewStub.visibility = View.VISIBLE
            }
            QuestionViewEvent.ReplyingArticle -> {
                processingSnackbar = Snackbar.make(
                    binding.constraintLayout24,
                    "留言傳送中，請稍後...",
                    Snackbar.LENGTH_INDEFINITE
                )
                processingSnackbar?.show()
            }
            QuestionViewEvent.ReplyArticleSuccess -> {
                // Clearing the text also fires afterTextChanged, resetting the send icon; the
                // selected image stays until a new view state changes it.
                binding.answerInputEditText.setText("")
                processingSnackbar?.dismiss()
            }
            is QuestionViewEvent.ReplyArticleFailed -> {
                processingSnackbar?.dismiss()
                // The failure event displays its own message once the snackbar is gone.
                event.show(this)
            }
            is QuestionViewEvent.Toast -> {
                event.show(this)
            }
            QuestionViewEvent.FollowFailed -> Toast.makeText(this, "追蹤發生錯誤", Toast.LENGTH_SHORT)
                .show()
            QuestionViewEvent.UnfollowFailed -> Toast.makeText(this, "取消追蹤發生錯誤", Toast.LENGTH_SHORT)
                .show()
            is QuestionViewEvent.ShowInviteAppRating -> {
            }
            QuestionViewEvent.InterestedInFailed -> {
                Toast.makeText(this, "查看解答發生錯誤", Toast.LENGTH_SHORT)
                    .show()
            }
            // Shown when the view model reports a lack of points; the dialog has only an
            // acknowledge button.
            QuestionViewEvent.NotEnoughPoint -> showNotEnoughPointDialog()
        }
    }

    private fun showNotEnoughPointDialog() {
        AlertDialog.Builder(this)
            .setTitle("您的P點不足")
            .setMessage("趕快在討論區幫大家解答賺取P點吧！")
            .setPositiveButton(
                R.string.i_know,
                null
            ).show()
    }

    private fun onViewStateChange(viewState: QuestionViewState) {
        // The refresh spinner follows the Loading state, so it shows for any load, not only
        // pull-to-refresh.
        binding.questionRefreshSwipeRefreshLayout.isRefreshing =
            viewState.workingState == WorkingState.Loading
        // The whole list is resubmitted on every state; the adapter decides which rows change.
        questionAdapter.submitList(viewState.questionList)
        setPickImage(viewState)
    }

    private fun setPickImage(viewState: QuestionViewState) {
        // The view state is the source of truth and overwrites any local path. A non-empty path
        // changes the pick icon and loads the preview but leaves its visibility to the focus
        // listener and pick result; an empty path resets the icon and hides the preview.
        selectedImage = viewState.selectedImagePath
        if (viewState.selectedImagePath.isNotEmpty()) {
            binding.pickImageImageView.setImageResource(R.drawable.take_pic_point)
            binding.previewPickedImageImageView.displayImage(viewState.selectedImagePath)
        } else {
            binding.pickImageImageView.setImageResource(R.drawable.photo)
            binding.previewPickedImageConstraintLayout.visibility = View.GONE
        }
    }

    private fun startLikeClickAnimation(likeImageView: ImageView, likeAmount: Long) {
        // Runs the continuous-click animation on the tapped like view, then calls oneShotVibrate
        // with 100.
        likeAnimator.ContinuousClick(likeImageView, likeAmount.toInt())
        oneShotVibrate(100)
    }

    companion object {

        /**
         * The keys are private, so callers must build the intent through createIntent to match
         * what the lazy fields read.
         */
        private const val ARG_ARTICLE_ID = "argArticleId"
        private const val ARG_FROM = "argFrom"

        @JvmStatic
        fun createIntent(
            context: Context,
            articleId: Long,
            from: DiscussFrom
        ): Intent {
            // The article ID is stored as a Long extra, matching getLongExtra and its -1L default
            // in articleId.
            return Intent(context, QuestionActivity::class.java).apply {
                putExtra(ARG_ARTICLE_ID, articleId)
                // 以名稱存放，讀取端使用 getStringExtra
                putExtra(ARG_FROM, from.name)
            }
        }
    }

}
