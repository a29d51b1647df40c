/*
 * Screen for composing a forum post. It reads a PostParameter from the launching intent or from
 * saved state and hands it to PostViewModel. Text, tags, images and a video link typed or picked
 * here are passed to that view model, and the screen is redrawn from viewModel.state through
 * separate mapped, distinctUntilChanged streams, one per part of the draft. Images and video
 * exclude each other: while one is attached, a lock view over the other's button opens a dialog
 * instead. parameter must be assigned in onCreate before viewModel is first used, because the view
 * model factory reads it.
 */
package com.privovio.discussblock.view.post

import android.app.Activity
import android.content.ClipDescription.MIMETYPE_TEXT_PLAIN
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.view.ContextThemeWrapper
import androidx.appcompat.widget.ListPopupWindow
import androidx.core.view.children
import androidx.core.view.doOnPreDraw
import androidx.core.view.isVisible
import androidx.core.widget.addTextChangedListener
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.map
import com.privovio.discussblock.R
import com.privovio.discussblock.databinding.ActivityPostBinding
import com.privovio.discussblock.extension.displayImage
import com.privovio.discussblock.model.event.EventObserver
import com.privovio.discussblock.model.repository.analytics.DiscussBlockAnalyticsRepository
import com.privovio.discussblock.model.repository.analytics.PostAction
import com.privovio.discussblock.model.usecase.forum.imagepick.ImagePickUseCase
import com.privovio.discussblock.model.usecase.forum.imageview.ImageViewUseCase
import com.privovio.discussblock.model.usecase.forum.webview.WebViewUseCase
import com.privovio.discussblock.model.vo.DiscussFrom
import com.privovio.discussblock.utils.getYoutubeVideoId
import com.privovio.discussblock.utils.getYoutubeVideoPreviewImageUrl
import com.privovio.discussblock.view.showBaseForumErrorDialog
import com.privovio.discussblock.view.showLuxuriousForumErrorDialog
import com.privovio.discussblock.view.getForumErrorDialogMessage
import com.privovio.discussblock.view.getForumErrorDialogTitle
import com.privovio.discussblock.view.NOT_REACH_LV3_ERROR_CODE
import com.privovio.discussblock.view.article.ArticleActivity
import com.privovio.discussblock.view.dialog.ProgressDialogFragment
import com.google.android.flexbox.AlignItems
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

class PostActivity : AppCompatActivity(R.layout.activity_post) {

    companion object {
        private const val ARG_POST_PARAMETER = "argPostParameter"
        private const val ARG_OPEN_ACTION = "argOpenAction"
        private const val ARG_ENABLED_TAG_EDITING = "argEnabledTagEditing"
        private const val ARG_FROM_PAGE = "argFrom"

        /**
         * postFrom is stored by its enum name and read back with valueOf by the lazy postFrom
         * property; the open action is read back in onCreate as a serializable extra.
         */
        fun createIntent(
            context: Context,
            postFrom: DiscussFrom,
            parameter: PostParameter = PostParameter.EMPTY,
            openAction: OpenAction = OpenAction.NONE,
            enabledTagEditing: Boolean = true
        ): Intent {
            return Intent(context, PostActivity::class.java).apply {
                putExtra(ARG_POST_PARAMETER, parameter)
                putExtra(ARG_OPEN_ACTION, openAction)
                putExtra(ARG_ENABLED_TAG_EDITING, enabledTagEditing)
                putExtra(ARG_FROM_PAGE, postFrom.name)
            }
        }
    }

    /**
     * Parsed on first use; a missing extra falls back to the name NOT_DEFINE, so valueOf needs
     * DiscussFrom to declare that constant or it throws.
     */
    private val postFrom: DiscussFrom by lazy {
        DiscussFrom.valueOf(intent.getStringExtra(ARG_FROM_PAGE) ?: "NOT_DEFINE")
    }
    /**
     * Assigned in onCreate, replaced on every distinct draft change by a state observer, and
     * written to the bundle in onSaveInstanceState.
     */
    private lateinit var parameter: PostParameter //發文參數
    /**
     * The factory lambda reads the parameter field when the view model is created, so nothing may
     * touch viewModel before onCreate assigns parameter.
     */
    private val viewModel: PostViewModel by viewModel { parametersOf(parameter) }
    private val pickImageUseCase: ImagePickUseCase by inject()
    private val imageViewUseCase: ImageViewUseCase by inject()
    private val webViewUseCase: WebViewUseCase by inject()

    private val analyticsRepository: DiscussBlockAnalyticsRepository by inject()

    lateinit var binding: ActivityPostBinding
    lateinit var listPopupWindow: ListPopupWindow
    private var progressDialogFragment: ProgressDialogFragment? = null
    private lateinit var queryAdapter: QueryAdapter
    private lateinit var tagAdapter: StockTagAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPostBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // On a fresh start the Enter event is logged and the draft comes from the intent; after
        // recreation it comes from the bundle, so Enter is not logged again. A null from either
        // source throws.
        parameter = if (savedInstanceState != null) {
            savedInstanceState.getParcelable<PostParameter>(ARG_POST_PARAMETER)
        } else {
            analyticsRepository.logPostAction(PostAction.Enter, postFrom)
            intent.getParcelableExtra<PostParameter>(ARG_POST_PARAMETER)
        } ?: throw IllegalStateException("post parameter should not be null")

        binding.backImageView.setOnClickListener {
            finish()
        }
        binding.contentEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                //doNothing
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                //doNothing
            }

            // Every edit sends the whole text to the view model; the editingText observer compares
            // before calling setText, so the echo does not loop back here.
            override fun afterTextChanged(p0: Editable?) {
                viewModel.setEditingText(p0.toString())
            }
        })
        binding.postTextView.setOnClickListener {
            analyticsRepository.logPostAction(PostAction.PostArticle, postFrom)
            viewModel.postArticle()
        }
        binding.lockAddImageView.setOnClickListener {
            showUploadOptionsDialog(it.context, false)
        }
        binding.lockAddVideoView.setOnClickListener {
            showUploadOptionsDialog(it.context, true)
        }
        binding.addVideoConstraintLayout.setOnClickListener {
            analyticsRepository.logPostAction(PostAction.ClickAddVideo, postFrom)
            viewModel.toggleVideoInput()
        }
        // The finish button and the clear icon are enabled or shown only while the video field
        // holds any text.
        binding.videoInputEditText.addTextChangedListener(afterTextChanged = {
            val hasContent = it.isNullOrEmpty().not()
            binding.videoInputFinishTextView.isEnabled = hasContent
            binding.clearVideoInputImageView.isVisible = hasContent
        })
        binding.clearVideoInputImageView.setOnClickListener {
            binding.videoInputEditText.setText(null)
        }
        binding.videoInputFinishTextView.setOnClickListener {
            analyticsRepository.logPostAction(PostAction.FinishAddVideo, postFrom)
            val inputText = binding.videoInputEditText.text.toString()
            // Only input from which getYoutubeVideoId gets a non-empty id reaches the view model;
            // anything else opens the invalid-link dialog and leaves the draft as it was.
            if (getYoutubeVideoId(inputText).isNotEmpty()) { //只接受Youtube網址輸入
                viewModel.setVideo(inputText)
            } else {
                showNotValidUrlDialog(it.context)
            }
        }
        // The paste row is shown only after considerShowPasteCopiedVideoLayout has found a YouTube
        // link on the clipboard, so the text is passed on without a second check.
        binding.pasteCopiedTextTextView.setOnClickListener {
            analyticsRepository.logPostAction(PostAction.PasteVideoLink, postFrom)
            val copiedText = binding.copiedTextTextView.text.toString()
            viewModel.setVideo(copiedText)
        }
        binding.removeVideoImageView.setOnClickListener {
            analyticsRepository.logPostAction(PostAction.DeleteVideo, postFrom)
            viewModel.removeVideo()
        }
        // The list position matches the image index, so the second remove button calls
        // removeImageAt(1).
        listOf(binding.removePreview1ImageView, binding.removePreview2ImageView, binding.removePreview3ImageView).forEachIndexed { idx, removeImageView ->
            removeImageView.setOnClickListener {
                viewModel.removeImageAt(idx)
            }
        }
        // Chip events: tapping a stock tag removes it, tapping AddTag swaps it for the inline
        // query field, typing sends the query to the view model, losing focus swaps back to
        // AddTag, and RemoveLastTag drops the last tag.
        tagAdapter =
            StockTagAdapter { item, event ->
                when (event) {
                    is StockTagItemViewHolder.ItemEvent.Click -> {
                        when (item) {
                            is StockTagItem.StockTag -> viewModel.removeTag(item)
                            StockTagItem.AddTag -> {
                                analyticsRepository.logPostAction(PostAction.ClickAddTag, postFrom)
                                switchTagQuerying()
                            }
                            StockTagItem.TagQuery -> {} //doNothing
                        }
                    }

                    is StockTagItemViewHolder.ItemEvent.Query -> {
                        viewModel.setQuery(event.query)
                    }

                    StockTagItemViewHolder.ItemEvent.LostQueryFocus -> {
                        switchAddQuery()
                    }

                    StockTagItemViewHolder.ItemEvent.RemoveLastTag -> viewModel.removeLastTag()
                }
            }
        // Chips are laid out in rows that wrap, left to right, centred vertically within each row.
        val flexboxLayoutManager = FlexboxLayoutManager(this).also {
            it.flexDirection = FlexDirection.ROW
            it.flexWrap = FlexWrap.WRAP
            it.justifyContent = JustifyContent.FLEX_START
            it.alignItems = AlignItems.CENTER
        }
        binding.tagRecyclerView.apply {
            layoutManager = flexboxLayoutManager
            adapter = tagAdapter
        }
        // With tag editing disabled both the tag list and view51 are hidden; view51 is also the
        // anchor of the query popup.
        intent.getBooleanExtra(ARG_ENABLED_TAG_EDITING, true).let {
            listOf(binding.tagRecyclerView, binding.view51).forEach { v ->
                v.isVisible = it
            }
        }
        queryAdapter = QueryAdapter()
        // Popup of tag query results shown under view51. Picking a row adds that tag, logs it with
        // its id, clears the inline query field and dismisses the popup.
        listPopupWindow = ListPopupWindow(ContextThemeWrapper(this, R.style.Divider424242Theme)).also {
            it.setAdapter(queryAdapter)
            it.setBackgroundDrawable(null)
            it.anchorView = binding.view51 //決定在哪個view下面
            it.width = ViewGroup.LayoutParams.MATCH_PARENT
            it.height = ViewGroup.LayoutParams.WRAP_CONTENT
            it.setOnItemClickListener { _, _, position, _ ->
                val tag = queryAdapter.items[position] as StockTagItem.StockTag
                viewModel.addTag(tag)
                analyticsRepository.logPostAction(PostAction.RealAddTag(tag.id), postFrom)
                // Looks only among attached children for the TagQueryViewHolder, clears its
                // EditText and stops at the first match.
                for (view in binding.tagRecyclerView.children) {
                    val holder = binding.tagRecyclerView.getChildViewHolder(view)
                    if (holder is TagQueryViewHolder) {
                        (holder.itemView as EditText).setText(null)
                        break
                    }
                }
                it.dismiss()
            }
        }
        // The open action runs only on first creation, so recreating the screen neither reopens
        // the picker nor toggles the video input a second time.
        if (savedInstanceState == null) {
            (intent.getSerializableExtra(ARG_OPEN_ACTION) as? OpenAction ?: OpenAction.NONE).let {
                when (it) {
                    OpenAction.PICK_PICTURE -> pickImage()
                    OpenAction.PICK_VIDEO -> viewModel.toggleVideoInput()
                    else -> {
                        //doNothing
                    }
                }
            }
        }
        observeViewState()
    }

    override fun onResume() {
        super.onResume()
        // Re-checks the clipboard each time the screen resumes with the video input open, as a
        // link may have been copied elsewhere in the meantime.
        if (binding.addVideoInputConstraintLayout.isVisible) {
            considerShowPasteCopiedVideoLayout()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Stores the current draft, which the state observer keeps in step with the view model.
        outState.putParcelable(ARG_POST_PARAMETER, parameter)
        super.onSaveInstanceState(outState)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // Permission results go to the image pick use case, which needs this activity to continue
        // the pick flow.
        pickImageUseCase.onRequestPermissionResult(this, requestCode, permissions, grantResults)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A successful pick with a non-null image is appended through addImage; a failure or a
        // null image changes nothing.
        pickImageUseCase.onActivityResult(requestCode, resultCode, data).onSuccess { pickedImage ->
            pickedImage?.let { viewModel.addImage(it) }
        }
    }

    /**
     * Swaps AddTag for TagQuery in place and keeps the order, e.g. [A, B, AddTag] becomes [A, B,
     * TagQuery], so that slot is rebound as the inline query field.
     */
    private fun switchTagQuerying() {
        //把 AddTag 替換成 TagQuery
        tagAdapter.submitList(tagAdapter.currentList.map {
            if (it == StockTagItem.AddTag) {
                StockTagItem.TagQuery
            } else {
                it
            }
        })
    }

    /**
     * The reverse of switchTagQuerying, e.g. [A, B, TagQuery] becomes [A, B, AddTag].
     */
    private fun switchAddQuery() {
        //把 TagQuery 替換成 AddTag
        tagAdapter.submitList(tagAdapter.currentList.map {
            if (it == StockTagItem.TagQuery) {
                StockTagItem.AddTag
            } else {
                it
            }
        })
    }

    private fun showNotValidUrlDialog(context: Context) {
        // Logged before the dialog, so every rejected link is counted.
        analyticsRepository.logPostAction(PostAction.VideoFormatNotSupport, postFrom)
        AlertDialog.Builder(context)
            .setTitle("影片格式不符合")
            .setMessage("目前只支援Youtube來源影片網址，請輸入正確的格式")
            .setPositiveButton(R.string.alert_dialog_confirm, null)
            .show()
            .window
    }

    /**
     * 顯示選圖或是選影片的提示訊息
     * @param context [Context]
     * @param forceToImage true - 強制選圖 false - 強制選影片
     */
    private fun showUploadOptionsDialog(context: Context, forceToImage: Boolean) {
        val message = if (forceToImage) {
            "如需改上傳影片，請先將圖片移除"
        } else {
            "如需改上傳圖片，請先將影片移除"
        }
        AlertDialog.Builder(context)
            .setTitle("圖片與影片只能擇一喔！")
            .setMessage(message)
            .setPositiveButton(R.string.i_know, null)
            .show()
    }

    /**
     * Opened from the add-image area once three images are attached.
     */
    private fun showImageLimitDialog(context: Context) {
        AlertDialog.Builder(context)
            .setMessage("限上傳 3 張圖片喔！")
            .setPositiveButton(R.string.i_know, null)
            .show()
    }

    private fun showProcessingDialog() {
        // One fragment instance is created lazily on the first Loading event and reused for later
        // posts.
        if (progressDialogFragment == null) {
            progressDialogFragment = ProgressDialogFragment.newInstance("發文中")
        }
        progressDialogFragment?.show(supportFragmentManager)
    }

    private fun cancelProcessingDialog() {
        progressDialogFragment?.dismiss()
    }

    private fun showPostFailedDialog(errorCode: Int) {
        // The level error code gets the luxurious dialog, with a title built for the posting
        // action; every other code gets the base dialog.
        if (errorCode == NOT_REACH_LV3_ERROR_CODE) {
            showLuxuriousForumErrorDialog(
                this,
                errorTitle = getForumErrorDialogTitle(errorCode, "發文"),
                errorMessage = getForumErrorDialogMessage(errorCode)
            )
        } else {
            showBaseForumErrorDialog(
                this,
                errorTitle = getForumErrorDialogTitle(errorCode),
                errorMessage = getForumErrorDialogMessage(errorCode)
            )
        }
    }

    /**
     * Opens the new article, returns RESULT_OK to the caller and finishes, so this editor is no
     * longer on the back stack.
     */
    private fun handlePostSuccess(newArticleId: Long) {
        startActivity(ArticleActivity.createIntent(this, newArticleId, DiscussFrom.POST_ARTICLE))
        setResult(Activity.RESULT_OK)
        finish()
    }

    private fun observeViewState() {
        // Post request events: Loading shows the progress dialog, while Success and Failed dismiss
        // it before moving on to the article or to the error dialog.
        viewModel.event.observe(this, EventObserver {
            when (it) {
                is PostEvent.PostArticle.Loading -> {
                    showProcessingDialog()
                }
                is PostEvent.PostArticle.Success -> {
                    cancelProcessingDialog()
                    handlePostSuccess(it.newArticleId)
                }
                is PostEvent.PostArticle.Failed -> {
                    cancelProcessingDialog()
                    showPostFailedDialog(it.errorCode)
                }
            }
        })
        // Copies the four draft fields onto EMPTY, so any other PostParameter fields keep their
        // EMPTY values in the saved copy; distinctUntilChanged skips reassigning an equal value.
        viewModel.state.map {
            PostParameter.EMPTY.copy(
                stockTags = it.parameter.stockTags,
                editingText = it.parameter.editingText,
                images = it.parameter.images,
                video = it.parameter.video
            )
        }.distinctUntilChanged().observe(this) {
            parameter = it
        }
        // With five or more tags no slot is appended and focus moves to the content field. Below
        // five, TagQuery is appended if the query field is showing, else AddTag, so adding a tag
        // while typing keeps the query open; e.g. [A, B] with no query field becomes [A, B,
        // AddTag].
        viewModel.state.map { it.parameter.stockTags }.distinctUntilChanged().observe(this) { tags ->
            val tagsToSubmit = if (tags.size >= 5) {
                //上限為5
                binding.contentEditText.requestFocus()
                tags
            } else {
                tags.toMutableList<StockTagItem>().apply {
                    if (tagAdapter.currentList.find { it is StockTagItem.TagQuery } == null)
                        add(StockTagItem.AddTag) //當沒有QueryTag時要補AddTag
                    else
                        add(StockTagItem.TagQuery)
                }.toList()
            }
            tagAdapter.submitList(tagsToSubmit)
        }
        // Posting is enabled only for non-empty text. setText runs only when the field differs,
        // which keeps the cursor where the user left it while typing; otherwise the cursor goes to
        // the end.
        viewModel.state.map { it.parameter.editingText }.distinctUntilChanged().observe(this) { text ->
            binding.postTextView.isEnabled = text.isNotEmpty()
            if (binding.contentEditText.text.toString() != text) {
                binding.contentEditText.setText(text, TextView.BufferType.EDITABLE)
                binding.contentEditText.setSelection(text.length)
            }
        }
        // The add-image listener is replaced on each change: below three images it opens the
        // picker, at three it opens the limit dialog. Both log ClickAddImage.
        viewModel.state.map { it.parameter.images }.distinctUntilChanged().observe(this) { images ->
            binding.imagePreviewConstraintLayout.isVisible = images.isNotEmpty()
            if (images.size < 3) {
                binding.addImageConstraintLayout.setOnClickListener {
                    analyticsRepository.logPostAction(PostAction.ClickAddImage, postFrom)
                    pickImage()
                }
            } else {
                binding.addImageConstraintLayout.setOnClickListener {
                    analyticsRepository.logPostAction(PostAction.ClickAddImage, postFrom)
                    showImageLimitDialog(it.context)
                }
            }
            // The preview groups follow the count, e.g. two images show groups 1 and 2 and hide
            // group 3. Indices past 2 have no view and are skipped. Each preview opens the image
            // viewer with a shared transition name.
            if (images.isNotEmpty()) {
                binding.preview2Group.isVisible = images.size >= 2
                binding.preview3Group.isVisible = images.size >= 3
                images.forEachIndexed { idx, url ->
                    val imageView = when (idx) {
                        0 -> binding.preview1ImageView
                        1 -> binding.preview2ImageView
                        2 -> binding.preview3ImageView
                        else -> null
                    }
                    imageView?.let {
                        it.displayImage(url)
                        it.setOnClickListener {
                            imageViewUseCase.viewImage(this, url, false, it to getString(R.string.image_transition))
                        }
                    }
                }
            }
            // Any attached image locks the video button.
            binding.lockAddVideoView.isVisible = images.isNotEmpty()
        }
        // A non-empty link shows the preview, fills the input field, loads the thumbnail derived
        // from the link and opens the link in a web view on tap. A present video locks the image
        // button.
        viewModel.state.map { it.parameter.video }.distinctUntilChanged().observe(this) { video ->
            val hasVideo = video.isNullOrEmpty().not()
            binding.videoPreviewConstraintLayout.isVisible = hasVideo
            if (hasVideo) {
                binding.videoInputEditText.setText(video, TextView.BufferType.EDITABLE)
                binding.videoPreviewImageView.let { imageView ->
                    imageView.displayImage(getYoutubeVideoPreviewImageUrl(video))
                    imageView.setOnClickListener {
                        webViewUseCase.viewUrl(this, video, title = "", showHeader = false, showBackIcon = false, discussFrom = DiscussFrom.POST_ARTICLE)
                    }
                }
            }
            binding.lockAddImageView.isVisible = hasVideo
        }

        // Opening the video input checks the clipboard and focuses the field; closing it also
        // hides the paste row.
        viewModel.state.map { it.showVideoInput }.distinctUntilChanged().observe(this) {
            binding.addVideoInputConstraintLayout.isVisible = it
            if (it) {
                considerShowPasteCopiedVideoLayout()
                binding.videoInputEditText.requestFocus()
            } else {
                binding.pasteCopiedTextConstraintLayout.isVisible = false
            }
        }
        // The popup is shown or dismissed in doOnPreDraw, after the tag list has laid out, so
        // view51 sits where the current rows of chips put it. Its height fills the space from
        // view51 down to the bottom of its parent.
        viewModel.state.map { it.queryResult }.distinctUntilChanged().observe(this) { tags ->
            queryAdapter.items = tags
            binding.tagRecyclerView.doOnPreDraw {
                if (tags.isEmpty()) {
                    if (listPopupWindow.isShowing)
                        listPopupWindow.dismiss()
                } else {
                    listPopupWindow.height = getDistanceToParentBottom(binding.view51)
                    listPopupWindow.show()
                }
            }
        }
    }

    /**
     * Pixels from the view's bottom edge to its parent's bottom, e.g. a parent 1800 high and a
     * view bottom of 600 give 1200. The parent must be a View or the cast throws.
     */
    fun getDistanceToParentBottom(view: View): Int {
        return (view.parent as View).height - view.bottom
    }

    private fun pickImage() {
        pickImageUseCase.pickImage(this)
    }

    /**
     * 考慮顯示貼上剪貼簿影片的整個[ConstraintLayout]
     */
    private fun considerShowPasteCopiedVideoLayout() {
        // Shows the paste row only for a YouTube link that differs from the input field's text;
        // once that link is already entered the row stays hidden.
        val copiedText = getCopiedText()
        val isValidYoutubeUrl = getYoutubeVideoId(copiedText).isNotEmpty()
        if (isValidYoutubeUrl) {
            //判斷是不是跟輸入框的內容一模一樣
            val isSameWithVideoInputEditText = binding.videoInputEditText.text.toString() == copiedText
            if (isSameWithVideoInputEditText) {
                binding.pasteCopiedTextConstraintLayout.isVisible = false
            } else {
                binding.pasteCopiedTextConstraintLayout.isVisible = true
                binding.copiedTextTextView.text = copiedText
            }
        } else {
            binding.pasteCopiedTextConstraintLayout.isVisible = false
        }
    }

    /**
     * Returns the text of the first clip item when the primary clip is plain text, and an empty
     * string when there is no clipboard service, no clip or another MIME type.
     */
    private fun getCopiedText(): String {
        val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
        return if (clipboard?.hasPrimaryClip() == true &&
            clipboard.primaryClipDescription?.hasMimeType(MIMETYPE_TEXT_PLAIN) == true
        ) {
            clipboard.primaryClip?.getItemAt(0)?.text?.toString() ?: ""
        } else {
            ""
        }
    }
}
