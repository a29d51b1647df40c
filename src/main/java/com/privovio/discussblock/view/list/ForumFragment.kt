/*
 * Shows a pageable list of forum items with an inline box for writing a post, and turns taps into
 * view-model calls, new screens and dialogs. The list type, empty-list layout and tag flag are
 * kept in the fragment arguments, so setters called before the view exists are read in
 * onViewCreated, and later calls take effect at once. View-model state drives the adapter, the
 * spinner and the error or empty layouts. Its events drive toasts and a progress snackbar, and its
 * permission responses decide whether an input action goes ahead or a sign-up or phone dialog
 * shows. A successful post or ask result refreshes the list and scrolls it to the top once the new
 * list is committed.
 */
package com.privovio.discussblock.view.list

import android.app.Activity.RESULT_OK
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.Toast
import androidx.annotation.LayoutRes
import androidx.appcompat.widget.PopupMenu
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.map
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.privovio.discussblock.R
import com.privovio.discussblock.databinding.FragmentForumBinding
import com.privovio.discussblock.extension.addDividerItemDecoration
import com.privovio.discussblock.extension.hideKeyboard
import com.privovio.discussblock.extension.oneShotVibrate
import com.privovio.discussblock.extension.showKeyboard
import com.privovio.discussblock.model.event.EventObserver
import com.privovio.discussblock.model.repository.analytics.AskAction
import com.privovio.discussblock.model.repository.analytics.DiscussBlockAnalyticsRepository
import com.privovio.discussblock.model.repository.forum.ForumStockTagRepository
import com.privovio.discussblock.model.speakpermission.MemberPermissionTypeAction.Request
import com.privovio.discussblock.model.speakpermission.MemberPermissionTypeAction.Response
import com.privovio.discussblock.model.usecase.forum.Article
import com.privovio.discussblock.model.usecase.forum.imageview.ImageViewUseCase
import com.privovio.discussblock.model.usecase.forum.webview.WebViewUseCase
import com.privovio.discussblock.model.vo.DiscussFrom
import com.privovio.discussblock.model.vo.MenuAction
import com.privovio.discussblock.model.vo.WorkingState
import com.privovio.discussblock.view.animation.LikeButtonClickAnimation
import com.privovio.discussblock.view.article.ArticleActivity
import com.privovio.discussblock.view.ask.AskQuestionActivity
import com.privovio.discussblock.view.dialog.SpeakPermissionNoPassAction
import com.privovio.discussblock.view.list.viewholder.ForumListEvent
import com.privovio.discussblock.view.list.viewstate.ForumEvent
import com.privovio.discussblock.view.list.viewstate.ForumViewState
import com.privovio.discussblock.view.post.OpenAction
import com.privovio.discussblock.view.post.PostActivity
import com.privovio.discussblock.view.post.PostParameter
import com.privovio.discussblock.view.post.StockTagItem
import com.privovio.discussblock.view.question.QuestionActivity
import com.privovio.discussblock.view.recyclerview.EndlessRecyclerViewScrollListener
import com.privovio.discussblock.view.showBlockDialog
import com.privovio.discussblock.view.showDeleteDialog
import com.privovio.discussblock.view.showReportDialog
import com.privovio.discussblock.view.getShareArticleIntent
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
 * Hosts the list inside fragment_forum. The view binding exists only from onCreateView to
 * onDestroyView, while the view model, the injected services and the disposable set live as long
 * as the fragment.
 */
class
ForumFragment: Fragment(R.layout.fragment_forum) {

    companion object {
        const val TAG: String = "ForumFragment"
        private const val ARG_FORUM_LIST_TYPE: String = "argForumListType"
        private const val ARG_EMPTY_LIST_LAYOUT_ID: String = "argEmptyListLayoutId"
        private const val ARG_SHOW_TAG: String = "argShowTag"
        private const val ARG_IS_INCLUDE_LIMITED_ASK_ARTICLE: String = "argIsIncludeLimitedAskArticle"
        /**
         * Request codes for the post and ask screens. The ask code is derived from the post code
         * so the two differ, and onActivityResult accepts either one.
         */
        private const val REQUEST_CODE_POST_ARTICLE: Int = 6223
        private const val REQUEST_CODE_ASK_QUESTION: Int = REQUEST_CODE_POST_ARTICLE + 102
        private const val ARG_IS_NEED_SCROLL_TOP_EVENT: String = "argIsNeedScrollTopEvent"

        /**
         * 動態頁面[ForumFragment]
         *
         * @param isIncludeLimitedAskArticle true包含限定的提問文章, 反之不包含
         * @param isNeedScrollTopEvent 當provider的ScrollTopEvent被發射的時候, [ForumFragment]捲動到頂部
         */
        @JvmStatic
        @JvmOverloads
        fun newInstance(
            from: DiscussFrom,
            isIncludeLimitedAskArticle: Boolean = true,
            isNeedScrollTopEvent: Boolean = false,
        ): ForumFragment {
            // Only the origin and the two flags are set here. The list type, empty layout and tag
            // flag are added later by the setters, which write into this same bundle.
            return ForumFragment().apply {
                arguments = Bundle()
                // The origin is stored by its enum name and turned back into the enum with valueOf
                // in the from property.
                arguments?.putString("argFrom", from.name)
                arguments?.putBoolean(
                    ARG_IS_INCLUDE_LIMITED_ASK_ARTICLE,
                    isIncludeLimitedAskArticle
                )
                arguments?.putBoolean(
                    ARG_IS_NEED_SCROLL_TOP_EVENT,
                    isNeedScrollTopEvent
                )
            }
        }
    }

    // Read once, on first use. When the argument is missing, the name NOT_DEFINE is passed to
    // valueOf instead.
    private val from: DiscussFrom by lazy {
        val name = arguments?.getString("argFrom") ?: "NOT_DEFINE"
        DiscussFrom.valueOf(name)
    }

    // Falls back to true when the key is absent; it is null only when the fragment has no
    // arguments at all. It becomes the view model's construction parameter.
    private val isIncludeLimitedAskArticle: Boolean? by lazy {
        arguments?.getBoolean(ARG_IS_INCLUDE_LIMITED_ASK_ARTICLE, true)
    }

    private val isNeedScrollTopEvent: Boolean? by lazy {
        arguments?.getBoolean(ARG_IS_NEED_SCROLL_TOP_EVENT, false)
    }

    // Read from the bundle on every access rather than cached, so a value written by
    // setForumListType after creation is seen by later reads.
    private val forumListType: ForumListType?
        get() = arguments?.getParcelable(ARG_FORUM_LIST_TYPE)

    // Bundle.getInt gives 0 when the key was never set; setEmptyListLayout treats 0 as no custom
    // layout and only clears the frame.
    private val emptyListLayoutResource: Int?
        get() = arguments?.getInt(ARG_EMPTY_LIST_LAYOUT_ID)

    // getBoolean gives false for an absent key, so tags stay hidden unless setShowTags(true) has
    // run.
    private val showTags: Boolean?
        get() = arguments?.getBoolean(ARG_SHOW_TAG)

    // Koin builds the view model with isIncludeLimitedAskArticle, which is read lazily from the
    // arguments the first time the view model is touched.
    internal val viewModel: ForumViewModel by viewModel {
        parametersOf(
            isIncludeLimitedAskArticle
        )
    }

    // Holds share-link requests. It is cleared in onPause, so a pending request is dropped when
    // the fragment leaves the foreground, and it is disposed for good in onDestroy.
    private val disposables: CompositeDisposable = CompositeDisposable()

    // Created lazily because it needs the host activity, which exists only once the fragment is
    // attached.
    private val likeAnimator: LikeButtonClickAnimation by lazy {
        LikeButtonClickAnimation(requireActivity())
    }

    private var _binding: FragmentForumBinding? = null

    /**
     * !! only available between 'onCreateView' and 'onDestroyView'
     */
    private val binding: FragmentForumBinding
        get() = _binding!!

    // Assigned in onViewCreated. setShowTags checks isInitialized before using it because that
    // setter may run before the view exists.
    private lateinit var forumListAdapter: ForumListAdapter

    /**
     * Service
     */
    private val imageViewUseCase: ImageViewUseCase by inject()

    private val webViewUseCase: WebViewUseCase by inject()

    private val analyticsRepository: DiscussBlockAnalyticsRepository by inject()

    /**
     * Scroll Top Event
     */
    private val scrollTopEventProvider: ForumListScrollTopEventProvider by lazy {
        // Unchecked cast of the host context. onCreate verifies the type whenever the scroll-top
        // flag is set, and this property is only read in that case.
        requireContext() as ForumListScrollTopEventProvider
    }

    /**
     * ForumStockTagRepository
     */
    private val forumStockTagRepository: ForumStockTagRepository by inject()

    private val speakPermissionNoPassAction:SpeakPermissionNoPassAction by inject()

    /**
     * 文章新增成功後, 列表更新完成時捲動到頂部
     */
    private var scrollToTop: Boolean = false

    /**
     * 等待新增文章Snackbar
     */
    private var processingSnackbar: Snackbar? = null

    /**
     * 設定ForumListType
     *
     * @param listType list type
     */
    fun setForumListType(listType: ForumListType) {
        // The value is stored first so it is still there when the view is recreated and
        // onViewCreated applies it again. When arguments is null, nothing is stored.
        arguments?.putParcelable(ARG_FORUM_LIST_TYPE, listType)

        // Before the fragment is added, the view model is not called here; onViewCreated reads the
        // stored type and passes it on then.
        if (isAdded) {
            viewModel.setForumListType(listType)
        }
    }

    /**
     * when the list is empty,
     * use custom layout instead of default layout
     *
     * @param layoutResourceId layout's resource id
     */
    fun setEmptyListLayoutResource(layoutResourceId: Int) {
        arguments?.putInt(ARG_EMPTY_LIST_LAYOUT_ID, layoutResourceId)

        // When the fragment is not yet added, onViewCreated inflates the stored layout later.
        if (isAdded) {
            setEmptyListLayout(layoutResourceId)
        }
    }

    /**
     * 是否顯示Tag
     *
     * @param showTags true顯示Tag
     */
    fun setShowTags(showTags: Boolean) {
        arguments?.putBoolean(ARG_SHOW_TAG, showTags)

        // Without an adapter, the stored flag becomes the adapter's initial tagged value in
        // onViewCreated.
        if (::forumListAdapter.isInitialized) {
            forumListAdapter.setTagged(showTags)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //當isNeedScrollTopEvent = true, 這時fragment的上層view應該要實作ForumListScrollTopEventProvider
        if (isNeedScrollTopEvent == true && requireContext() !is ForumListScrollTopEventProvider) {
            // Failing at creation exposes a wrong host before the cast in scrollTopEventProvider
            // runs in onViewCreated.
            throw IllegalArgumentException("Which Context ${requireContext()} set isNeedScrollTopEvent true must implement ForumLiseScrollTopEventProvider")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToParent is false because the fragment manager adds the returned root to the
        // container itself.
        _binding = FragmentForumBinding.inflate(layoutInflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding.apply {

            // Pull-to-refresh and the retry button both call refreshContent(true). The spinner is
            // switched off again in onViewStateChanged once the state is no longer Loading.
            forumSwipeRefreshLayout.setOnRefreshListener {
                viewModel.refreshContent(true)
            }

            forumContentRecyclerView.apply {
                // Every row event is forwarded to onItemEvent together with the item it came from.
                forumListAdapter =
                    ForumListAdapter(
                        showTags == true,
                        object : ForumListEventListener {
                            override fun onEvent(event: ForumListEvent, item: ForumListItem) {
                                this@ForumFragment.onItemEvent(event, item)
                            }
                        })
                adapter = forumListAdapter
                addDividerItemDecoration(R.drawable.forum_divider)
                // The cast assumes the layout manager set for this RecyclerView is a
                // LinearLayoutManager. Page and item count are not passed on, so paging state
                // lives in the view model.
                addOnScrollListener(object :
                    EndlessRecyclerViewScrollListener(layoutManager as LinearLayoutManager) {
                    override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView?) {
                        viewModel.loadMore()
                    }
                })
            }
            loadingFailedLayout.refreshButtonTextView.setOnClickListener {
                viewModel.refreshContent(true)
            }
            // Sends on the press itself. ACTION_DOWN with non-empty text calls createArticle, and
            // every other action returns false. An empty box still consumes the press but sends
            // nothing, while text of only spaces is not empty and is sent.
            createCarticleInputInclude.createArticleImageView.setOnTouchListener { _, event ->
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        val content =
                            createCarticleInputInclude.articleInputEditText.text?.toString()
                        if (!content.isNullOrEmpty()) viewModel.createArticle(content)
                        true
                    }
                    else -> {
                        false
                    }
                }
            }

            createCarticleInputInclude.articleInputEditText.addTextChangedListener(object :
                TextWatcher {
                override fun beforeTextChanged(
                    text: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(
                    text: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                }

                // Only the final text matters: the send icon switches between the plain and the
                // active drawable depending on whether the box is empty.
                override fun afterTextChanged(s: Editable?) {
                    updateCreateArticleButton(s)
                }
            })
            // Gaining focus does not open the keyboard directly. It asks the view model, and the
            // ShowKeyboard response later expands the input and shows the keyboard. Losing focus
            // hides the keyboard at once.
            createCarticleInputInclude.articleInputEditText.setOnFocusChangeListener { _, hasFocus ->
                if (hasFocus) {
                    val request = Request.ShowKeyboard
                    viewModel.inputActionRequest(request)
                } else {
                    activity?.hideKeyboard()
                }
            }
            // Asking passes through the same permission check, and only a JumpToAskQuestionPage
            // response opens the ask screen.
            createCarticleInputInclude.askQuestionTextView.setOnClickListener {
                viewModel.inputActionRequest(Request.JumpToAskQuestionPage)
            }
        }
        // Applies settings stored before the view existed. A missing empty-layout key reads as 0,
        // which only clears the frame.
        emptyListLayoutResource?.let { setEmptyListLayout(it) }
        forumListType?.let { viewModel.setForumListType(it) }

        viewModel.state.observe(viewLifecycleOwner, ::onViewStateChanged)
        // distinctUntilChanged makes onForumListTypeChanged run once per new type, not on every
        // state emission such as loading or paging.
        viewModel.state.map { it.forumListType }
            .distinctUntilChanged()
            .observe(viewLifecycleOwner, ::onForumListTypeChanged)
        viewModel.event.observe(viewLifecycleOwner, EventObserver(::onViewEvent))
        // Replies to inputActionRequest. Granted actions expand the input, open the post screen
        // with a preset open action, or go to the ask page. Refused ones clear the input's focus
        // and show a dialog instead.
        viewModel.memberPermissionTypeAction.observe(viewLifecycleOwner){ response ->
            when(response){
                Response.ShowKeyboard ->{
                    // setEditTextFocusSetting reads the current focus, so if the box lost focus
                    // before this reply arrived, it collapses the box instead of expanding it.
                    val editTextFocus = binding.createCarticleInputInclude.articleInputEditText
                    setEditTextFocusSetting(editTextFocus)
                }
                Response.PickImage ->{
                    val imageView = binding.createCarticleInputInclude.pickImageImageView
                    setOpenAction(imageView)
                }
                Response.PickVideo ->{
                    val imageView = binding.createCarticleInputInclude.pickVideoImageView
                    setOpenAction(imageView)
                }
                Response.SetFullPageSpeakBox ->{
                    val imageView = binding.createCarticleInputInclude.expandImageView
                    setOpenAction(imageView)
                }
                Response.JumpToAskQuestionPage ->{
                    jumpToAskQuestionPage()
                }
                Response.SignUpDialog ->{
                    // Clearing focus first fires the focus listener, which hides the keyboard
                    // before the dialog appears.
                    binding.createCarticleInputInclude.articleInputEditText.clearFocus()
                    speakPermissionNoPassAction.addSignUpDialog(requireContext())
                }
                Response.BindPhoneDialog ->{
                    binding.createCarticleInputInclude.articleInputEditText.clearFocus()
                    speakPermissionNoPassAction.addBindPhoneDialog(requireContext())
                }
                Response.ConfirmationFailed ->{
                    binding.createCarticleInputInclude.articleInputEditText.clearFocus()
                    speakPermissionNoPassAction.addBindPhoneDialog(requireContext())
                }
            }
        }

        // Observed only when the flag is set, matching the check in onCreate that requires the
        // host to implement the provider.
        if (isNeedScrollTopEvent == true) {
            scrollTopEventProvider.scrollTopEvent.observe(
                viewLifecycleOwner
            ) { event ->
                if (event == ScrollTopEvent.NONE) {
                    //skip non-op event
                    return@observe
                }
                // Despite its name, this holds the first visible position, or 0 when the layout
                // manager is not linear. Near the top, for example at position 5, the list scrolls
                // smoothly. From position 8 on, for example at 40, it jumps, so no animation runs
                // through dozens of rows.
                val lastVisibleItemPosition =
                    (binding.forumContentRecyclerView.layoutManager as? LinearLayoutManager)?.findFirstVisibleItemPosition()
                        ?: 0
                //大於某個item視為快速移動listView, 對UX來說scroll應該是比較自然的
                if (lastVisibleItemPosition < 8) {
                    binding.forumContentRecyclerView.smoothScrollToPosition(0)
                } else {
                    binding.forumContentRecyclerView.scrollToPosition(0)
                }
            }
        }
    }

    override fun onPause() {
        // Drops any share-link request still in flight; otherwise its result would start an
        // activity after the fragment left the foreground.
        disposables.clear()
        super.onPause()
    }

    override fun onDestroyView() {
        // After this, the binding getter throws. Observers tied to viewLifecycleOwner stop here as
        // well.
        _binding = null
        super.onDestroyView()
    }

    override fun onDestroy() {
        // Unlike clear in onPause, dispose makes the set reject any later additions.
        disposables.dispose()
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Either screen finishing with RESULT_OK means content was posted. The draft is cleared,
        // and scrollToTop makes the refreshed list jump to the top once it is committed. Cancelled
        // or other results leave the draft in place.
        if ((requestCode == REQUEST_CODE_POST_ARTICLE || requestCode == REQUEST_CODE_ASK_QUESTION)
            && resultCode == RESULT_OK) {
            binding.createCarticleInputInclude.articleInputEditText.setText("")
            scrollToTop = true
            viewModel.refreshContent(true)
        }
    }

    private fun updateCreateArticleButton(editable: Editable?) {
        // isNullOrEmpty covers both a null Editable and a cleared box; either one shows the
        // inactive icon.
        val imageResId = if (editable.isNullOrEmpty()) {
            R.drawable.ic_send
        } else {
            R.drawable.ic_send_actived
        }
        binding.createCarticleInputInclude.createArticleImageView.setImageResource(imageResId)
    }

    // Logs every event for analytics once a context is available, then acts on the event's type.
    // Branches that need an article take it from ForumListItem.Article items; for any other item,
    // article is null and those branches do nothing. Navigation passes the from origin on to the
    // opened screen.
    private fun onItemEvent(event: ForumListEvent, item: ForumListItem) {

        val article = (item as? ForumListItem.Article)?.article

        // Without a context, the event is neither logged nor handled.
        context?.let { context ->
            analyticsRepository.logListEvent(event, item, from)
            when (event) {
                ForumListEvent.ViewPersonalChannel -> {
                    (article as? Article.Question)?.apply {
                        if (isAnonymous) {
                        }
                    }
                }
                is ForumListEvent.ViewFullContent.Article -> {
                    article?.apply {
                        startActivity(
                            ArticleActivity.createIntent(
                                context,
                                articleId,
                                from
                            )
                        )
                    }
                }
                is ForumListEvent.ViewFullContent.Question -> {
                    article?.apply {
                        startActivity(
                            QuestionActivity.createIntent(
                                context,
                                articleId,
                                from
                            )
                        )
                    }
                }
                ForumListEvent.PlayYoutubeVideo -> {
                    article?.apply {
                        webViewUseCase.viewUrl(requireContext(), contentVideoUrl,"",false,false,from)
                    }
                }
                ForumListEvent.BookmarkArticle -> {
                    article?.let {
                        // Toggles on the item's current flag: a bookmarked article is
                        // unbookmarked, and any other is bookmarked.
                        if (it.isBookmark) {
                            viewModel.cancelBookmark(articleId = it.articleId)
                        } else {
                            viewModel.bookmark(articleId = it.articleId)
                        }
                    }
                }
                ForumListEvent.AnswerQuestion, ForumListEvent.InterestedInQuestion -> {
                    article?.apply {
                        startActivity(
                            QuestionActivity.createIntent(
                                context,
                                articleId,
                                from
                            )
                        )
                    }
                }
                ForumListEvent.ViewRetweetSource -> {
                    (article as? Article.Retweet)?.tweetedArticle
                }
                is ForumListEvent.LikeArticle -> {
                    article?.apply {
                        // The like call goes to the view model, and the animation and vibration
                        // start at once, without waiting for its result.
                        viewModel.clickLike(article.articleId)
                        startLikeClickAnimation(event.likeImageView, article)
                    }
                }
                is ForumListEvent.ShowActionMenu -> {
                    article?.apply {
                        showActionMenu(context, event, this)
                    }
                }
                is ForumListEvent.ViewContentImage -> {
                    article?.apply {
                        // Indexes contentImage directly with the tapped index, and passes the
                        // image view with the shared transition name for the opening animation.
                        imageViewUseCase.viewImage(
                            requireActivity(),
                            contentImage[event.imageIndex],
                            true,
                            Pair(
                                event.imageView,
                                getString(R.string.image_transition)
                            )
                        )
                    }
                }
                is ForumListEvent.ViewStock ->{
                    // A stock tag inside a post carries its own key and name in the event.
                    forumStockTagRepository.redirectStockTag(context,
                        commKey = event.commKey,
                        commName = event.commName, from)
                }
                is ForumListEvent.ViewRelatedStock ->{
                    // Because of getOrNull, an index outside relatedStocks, or an item that is not
                    // a RelatedStock, does nothing.
                    val selectedIndex = event.index
                    (item as? ForumListItem.RelatedStock)?.relatedStocks?.getOrNull(selectedIndex)
                        ?.let { selectedRelatedStock ->
                            forumStockTagRepository.redirectStockTag(context,selectedRelatedStock.id,selectedRelatedStock.name,from)
                        }
                }
            }
        }
    }

    // Builds a popup anchored at the tapped view and shows only the entries that fit the article.
    // A user's own article offers delete, other articles offer block and report, and exactly one
    // of bookmark or cancel-bookmark shows, depending on isBookmark. A chosen entry is logged,
    // then acts at once or after a confirmation dialog.
    private fun showActionMenu(
        context: Context,
        event: ForumListEvent.ShowActionMenu,
        item: Article
    ) {
        val actionMenu = PopupMenu(context, event.anchor)
        actionMenu.menuInflater.inflate(R.menu.menu_article, actionMenu.menu)
        actionMenu.setOnMenuItemClickListener { menuItem ->
            val channelId = item.author.channelId
            val articleId = item.articleId
            // An id unknown to MenuAction maps to null. It is not logged and falls into the empty
            // branch, yet the click is still reported as handled by returning true.
            val menuAction = MenuAction.fromId(menuItem.itemId)
            menuAction?.let {
                analyticsRepository.logMenuAction(menuAction,from)
            }
            when (menuAction) {
                MenuAction.MENU_DELETE_ARTICLE_ID -> {
                    showDeleteDialog(context) {
                        viewModel.deleteArticle(articleId)
                    }
                }
                MenuAction.MENU_BOOKMARK_ARTICLE_ID -> {
                    viewModel.bookmark(articleId)
                }
                MenuAction.MENU_BLOCK_USER_ID -> {
                    // A channel id of 0 shows no dialog, so the block entry does nothing for such
                    // an author.
                    if (channelId != 0L) {
                        showBlockDialog(context) {
                            viewModel.blockUser(channelId)
                        }
                    }
                }
                MenuAction.MENU_REPORT_ARTICLE_ID -> {
                    // The dialog hands back the entered text, which goes with the article id to
                    // reportArticle.
                    showReportDialog(context) { reportMessage ->
                        viewModel.reportArticle(articleId, reportMessage)
                    }
                }
                MenuAction.MENU_CANCEL_BOOKMARK_ARTICLE_ID->{
                    viewModel.cancelBookmark(articleId)
                }
                MenuAction.MENU_SHARE_ARTICLE_ID->{
                    shareArticle(item)
                }
                null -> {}
            }
            true
        }

        // findItem returns null when the menu has no such entry, and that visibility assignment is
        // then skipped.
        val isArticleFromUser = item.isFromUser
        actionMenu.menu.findItem(MenuAction.MENU_DELETE_ARTICLE_ID.itemId)?.isVisible =
            isArticleFromUser
        actionMenu.menu.findItem(MenuAction.MENU_BLOCK_USER_ID.itemId)?.isVisible =
            !isArticleFromUser
        actionMenu.menu.findItem(MenuAction.MENU_REPORT_ARTICLE_ID.itemId)?.isVisible =
            !isArticleFromUser

        val isBookmark = item.isBookmark
        actionMenu.menu.findItem(MenuAction.MENU_BOOKMARK_ARTICLE_ID.itemId)?.isVisible =
            !isBookmark
        actionMenu.menu.findItem(MenuAction.MENU_CANCEL_BOOKMARK_ARTICLE_ID.itemId)?.isVisible =
            isBookmark

        actionMenu.show()
    }

    // Builds the share intent on the io scheduler and starts it on the main thread. The preview
    // image is the first content image, else the author's image if non-empty, else none. The comm
    // name comes from the first stock tag, or is empty when there is none. An article id of 0
    // shares nothing, and a failure shows a toast only while attached.
    private fun shareArticle(item: Article) {
        if (item.articleId != 0L) {
            val stockTag = item.stockTags.firstOrNull()
            val commName = stockTag?.commName.orEmpty()
            val firstArticleImage = if (item.contentImage.isNotEmpty()) {
                item.contentImage.first()
            } else if (item.author.image.isNotEmpty()) {
                item.author.image
            } else {
                null
            }
            getShareArticleIntent(item.articleId,
                commName,
                item.content,
                firstArticleImage)
                .subscribeOn(
                    Schedulers.io()
                )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(
                    onError = {
                        context?.let { context ->
                            Toast.makeText(context, "取得分享連結錯誤", Toast.LENGTH_SHORT).show()
                        }
                    },
                    onSuccess = {
                        startActivity(it)
                    })
                .addTo(disposables)
        }
    }

    // Every event is logged before it is handled. CreatingArticle shows a snackbar that stays
    // until CreateArticleSuccess or CreateArticleFailed dismisses it. Success also clears the
    // draft and arms scrollToTop, so the refreshed list jumps to the top.
    private fun onViewEvent(forumEvent: ForumEvent) {
        analyticsRepository.logForumEvent(forumEvent, from)
        when (forumEvent) {
            is ForumEvent.Toast -> {
                context?.let { context->
                    forumEvent.show(context)
                }
            }
            ForumEvent.CreatingArticle -> {
                processingSnackbar = Snackbar.make(
                    binding.createCarticleInputInclude.snackbarCoodinatorLayout,
                    "留言傳送中，請稍後...",
                    Snackbar.LENGTH_INDEFINITE
                )
                processingSnackbar?.show()
            }
            is ForumEvent.CreateArticleSuccess -> {
                scrollToTop = true
                binding.createCarticleInputInclude.articleInputEditText.setText("")
                processingSnackbar?.dismiss()
            }
            is ForumEvent.CreateArticleFailed -> {
                context?.let {
                    forumEvent.show(it)
                }
                processingSnackbar?.dismiss()
            }
            is ForumEvent.ShowInviteAppRating -> {
                context
            }
        }
    }

    private fun onViewStateChanged(viewState: ForumViewState) {
        // Only scroll after an actual list change has been committed
        val commitCallback = if (viewState.forumList == forumListAdapter.currentList) {
            null
        } else {
            Runnable {
                if (scrollToTop) {
                    binding.forumContentRecyclerView.scrollToPosition(0)
                    scrollToTop = false
                }
            }
        }
        forumListAdapter.submitList(viewState.forumList, commitCallback)
        // Only the Loading state shows the spinner; every other state hides it.
        binding.forumSwipeRefreshLayout.isRefreshing =
            viewState.workingState == WorkingState.Loading
        setErrorLayout(viewState)
    }

    // Each overlay needs an empty list. With Error and ten items already shown, the items stay
    // visible and no error layout appears. With Finished and zero items, the empty layout shows.
    // The two never show together because they need different states.
    private fun setErrorLayout(viewState: ForumViewState) {
        binding.loadingFailedLayout.root.isVisible =
            viewState.workingState is WorkingState.Error && viewState.forumList.isEmpty()
        binding.emptyListFrameLayout.isVisible =
            viewState.workingState == WorkingState.Finished && viewState.forumList.isEmpty()
    }

    // Builds a PostActivity intent from the current draft text, with one tag per stock of the list
    // type, or an empty tag list when there is none. The result returns to onActivityResult under
    // REQUEST_CODE_POST_ARTICLE. The from parameter shadows the property of the same name.
    private fun startPostArticleActivity(
        from: DiscussFrom,
        openAction: OpenAction = OpenAction.NONE,
        enabledTagEditing:Boolean = true
    ) {
        context?.let {
            val stockTags = forumListType?.stocks?.map {
                StockTagItem.StockTag(it.id, it.name)
            } ?: listOf()
            val content = binding.createCarticleInputInclude.articleInputEditText.text.toString()
            val postParameter = PostParameter
                .Builder()
                .setStockTags(stockTags)
                .setContent(content)
                .build()
            val intent = PostActivity.createIntent(it, from, postParameter, openAction,enabledTagEditing)
            startActivityForResult(intent, REQUEST_CODE_POST_ARTICLE)
        }
    }

    // Runs once for each distinct list type. It shows or hides the input and the ask group, then
    // installs one touch listener on the three input buttons, replacing any earlier one.
    private fun onForumListTypeChanged(forumListType: ForumListType) {
        binding.createCarticleInputInclude.root.isVisible = forumListType.showInput
        binding.createCarticleInputInclude.askQuestionGroup.isVisible = forumListType.showAsk

        val onInputTouch = View.OnTouchListener { v, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                // The identity of the touched view picks the request, and the expand button falls
                // to SetFullPageSpeakBox. Only ACTION_DOWN sends a request and consumes the touch;
                // the reply arrives later as a permission response.
                val request: Request = when (v){
                    binding.createCarticleInputInclude.pickImageImageView -> Request.PickImage
                    binding.createCarticleInputInclude.pickVideoImageView -> Request.PickVideo
                    else -> Request.SetFullPageSpeakBox
                }
                viewModel.inputActionRequest(request)
                true
            } else {
                false
            }
        }
        binding.createCarticleInputInclude.pickImageImageView.setOnTouchListener(onInputTouch)
        binding.createCarticleInputInclude.pickVideoImageView.setOnTouchListener(onInputTouch)
        binding.createCarticleInputInclude.expandImageView.setOnTouchListener(onInputTouch)

    }

    // Maps a granted button back to its open action: the image button picks a picture, the video
    // button picks a video, and expand opens plainly. Tag editing is turned off for posts started
    // from these buttons.
    private fun setOpenAction(view : ImageView){
        val openAction = when(view){
            binding.createCarticleInputInclude.pickImageImageView ->{
                OpenAction.PICK_PICTURE
            }
            binding.createCarticleInputInclude.pickVideoImageView ->{
                OpenAction.PICK_VIDEO
            }
            else ->{
                OpenAction.NONE
            }
        }
        startPostArticleActivity(from,openAction,false)
    }

    private fun startLikeClickAnimation(likeImageView: ImageView, item: Article) {
        val likeKey = item.articleId
        // The article id is converted with toInt to serve as the animator's key, and each tap also
        // triggers a one-shot vibration.
        likeAnimator.ContinuousClick(likeImageView, likeKey.toInt())
        requireContext().oneShotVibrate(100)
    }

    private fun setEmptyListLayout(@LayoutRes layoutResourceId: Int) {

        // Clears the frame every time, so a new layout replaces the old one. An id of 0 leaves the
        // frame empty, as when no custom layout was set.
        binding.emptyListFrameLayout.removeAllViews()
        if (layoutResourceId != 0) {
            layoutInflater.inflate(layoutResourceId, binding.emptyListFrameLayout)
        }
    }

    fun onChanged(listType: ForumListType){
        // Delegates to setForumListType, which stores the type and, when the fragment is added,
        // applies it.
        setForumListType(listType)
    }
    private fun setEditTextFocusSetting(view: EditText){
        // The chosen layout file is used only as a constraint template. ConstraintSet clones its
        // constraints and applies them to the existing input root, so the views keep their state
        // while the box expands on focus and collapses otherwise.
        val constrainSetting = if (view.hasFocus()) R.layout.layout_create_article_input_expand else R.layout.layout_create_article_input_collapse
        val constraintLayout = binding.createCarticleInputInclude.root
        val constraintSet = ConstraintSet().apply { clone(view.context,constrainSetting) }
        constraintSet.applyTo(constraintLayout)

        activity?.let { activity ->
            if (view.hasFocus()) {
                activity.showKeyboard(binding.createCarticleInputInclude.articleInputEditText)
            } else {
                activity.hideKeyboard()
            }
        }
    }

    private fun jumpToAskQuestionPage(){
        context?.let { context ->
            val commId = forumListType?.stocks?.singleOrNull()?.id
            if (!commId.isNullOrEmpty()) {
                analyticsRepository.logAskAction(AskAction.AskQuestion(commId),from)
                startActivityForResult(
                    AskQuestionActivity.createIntent(context, commId, from),
                    REQUEST_CODE_ASK_QUESTION
                )
            }
        }
    }
}
