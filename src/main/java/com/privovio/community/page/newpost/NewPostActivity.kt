/*
 * Hosts the screen for composing a new forum post: it reads the author and look from the launching
 * intent, builds a header with the author and stock-tag list, a text editor, a two-column image
 * grid and buttons for stock tags, gallery picking and the camera. Typed text, picked or captured
 * images and tag or image removals are passed to NewPostViewModel, and observers of its
 * newPostPage, sendResult, sendError and closeLabelStock data refresh the adapters, toggle
 * buttons, or finish with RESULT_OK. Picker and camera results come back through onActivityResult
 * to StorageManager and CameraManager, which call the inner result handlers registered in
 * onCreate.
 */
package com.privovio.community.page.newpost

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.privovio.backend2.base.model.exception.ServerException
import com.privovio.community.di.COMMUNITY_NEW_POST_VIEWMODEL
import com.privovio.community.di.COMMUNITY_SHARED_PREFERENCES_NAME
import com.privovio.community.extension.hideKeyBoard
import com.privovio.community.extension.showKeyBoard
import com.privovio.community.extension.toast
import com.privovio.community.model.analytics.AccessType
import com.privovio.community.model.analytics.CommunityLogger
import com.privovio.community.model.analytics.event.CommunityEvent
import com.privovio.community.model.newpost.ICancelLabelStock
import com.privovio.community.model.newpost.ICancelUploadImage
import com.privovio.community.page.forum.ForumFragment
import com.privovio.community.page.labelstock.LabelStockSearchFragment
import com.privovio.community.page.main.dialog.ProgressingDialogFragment
import com.privovio.community.source.CommunityError
import com.privovio.community.style.newpost.CommunityNewPostStyle
import com.privovio.community.utils.CommunitySharedPreferences
import com.privovio.community.utils.camara.CameraManager
import com.privovio.community.utils.camara.ICameraOnResult
import com.privovio.community.utils.storage.IStorageOnResult
import com.privovio.community.utils.storage.StorageManager
import com.privovio.community.variable.User
import com.privovio.community.variable.forum.post.head.StockTag
import com.privovio.community.variable.forum.post.message.Image
import com.privovio.integration.R
import com.privovio.integration.databinding.CommunityActivityNewPostBinding
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import java.lang.ref.WeakReference
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Implements both cancel interfaces so the tag and image adapters can call back through a
 * WeakReference to remove a tag or an image via the view model.
 */
class NewPostActivity : AppCompatActivity(), ICancelLabelStock,
  ICancelUploadImage {

  companion object {

    /**
     * Optional extra: when absent, onCreate asks the view model for the user instead.
     */
    private const val USER_KEY = "community_user_key"

    private const val NEW_POST_STYLE_KEY = "community_new_post_style_key"

    /**
     * Use this when the caller already has the User, so onCreate does not need the view model
     * lookup.
     */
    fun createIntent(
      context: Context,
      user: User,
      style: CommunityNewPostStyle
    ): Intent {
      return Intent(context, NewPostActivity::class.java)
        .putExtra(USER_KEY, user)
        .putExtra(NEW_POST_STYLE_KEY, style)
    }

    /**
     * Only the style is passed, so onCreate falls back to newPostViewModel.getUser() for the
     * author.
     */
    fun createIntent(
      context: Context,
      style: CommunityNewPostStyle
    ): Intent {
      return Intent(context, NewPostActivity::class.java)
        .putExtra(NEW_POST_STYLE_KEY, style)
    }

  }

  /**
   * Assigned in onCreate before any init method runs; every listener and observer reads views
   * through it.
   */
  private lateinit var binding: CommunityActivityNewPostBinding

  /**
   * Resolved through Koin with the COMMUNITY_NEW_POST_VIEWMODEL qualifier.
   */
  private val newPostViewModel: NewPostViewModel by viewModel(COMMUNITY_NEW_POST_VIEWMODEL)

  /**
   * 圖片建立完成的監聽用
   */
  private val dealPickImage by lazy {
    // Created on first access, which is registerCallback in onCreate.
    DealPickImage()
  }

  /**
   * 拍照完成的監聽用
   */
  private val dealPictureCapture by lazy {
    DealPictureCapture()
  }

  /**
   * 拍照的工具
   */
  private val cameraManager: CameraManager by inject()

  /**
   * 社團共用的prefs
   */
  private val sharedPreferences: CommunitySharedPreferences by inject(
    qualifier = COMMUNITY_SHARED_PREFERENCES_NAME
  )

  /**
   * 此名用戶的資訊
   */
  private var user: User? = null

  /**
   * 目前是否顯示鍵盤
   */
  private var hasShowKeyBoard = false

  /**
   * 新建發文的外觀
   */
  private lateinit var newPostStyle: CommunityNewPostStyle

  /**
   * 文章標籤股票的adapter
   */
  private lateinit var labelStocksAdapter: LabelStockAdapter

  /**
   * 上傳圖片的adapter
   */
  private lateinit var imagesAdapter: NewPostImagesAdapter

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    binding = CommunityActivityNewPostBinding.inflate(layoutInflater)
    setContentView(binding.root)

    // When the intent is null this block is skipped and newPostStyle stays uninitialized, which
    // the isInitialized check below covers.
    intent?.let {
      user = it.getParcelableExtra(USER_KEY)
      newPostStyle = it.getParcelableExtra<CommunityNewPostStyle>(NEW_POST_STYLE_KEY) ?: CommunityNewPostStyle()
    }
    // An intent without USER_KEY yields null here, so the user falls back to the view model's
    // stored user.
    user = user ?: newPostViewModel.getUser()
    if (!this::newPostStyle.isInitialized)
      newPostStyle = CommunityNewPostStyle()

    /**
     * 點到非元件的區域，也要顯示鍵盤
     */
    binding.newPostPageContentConstrainLayout.setOnClickListener {
      // The flag is only ever set true by the edit text's focus and click listeners, so this
      // toggle hides the keyboard only after the editor has been focused or tapped.
      if(hasShowKeyBoard) {
        hasShowKeyBoard = false
        hideKeyBoard(this, binding.newPostTextContentEditText)
      } else {
        showKeyBoard(this, binding.newPostTextContentEditText)
      }
    }

    // Order matters: callbacks are registered before any picker can start, initHeader and
    // initImages create the lateinit adapters that observeViewModel uses, and observing last keeps
    // the first emission from touching an uninitialized adapter.
    registerCallback()
    initToolbar()
    initHeader()
    initEditText()
    initImages()
    initBottomButtons()
    setStyle()
    observeViewModel()
  }

  /**
   * Every result goes to both the storage and the camera manager; this method does no requestCode
   * filtering itself.
   */
  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    //目前只有拍照和挑選圖片功能有註冊Activity result
    StorageManager.getInstance().onActivityResult(requestCode, resultCode, data)
    cameraManager.onActivityResult(requestCode, resultCode, data)
  }

  override fun onBackPressed() {
    /* 如果開啟貼文股票編輯，則關閉即可，不執行返回上一頁 */
    val labelStockFragment = supportFragmentManager.findFragmentByTag(
      "LabelStockSearchFragment"
    )

    // An open stock-tag search is closed first, so back never leaves the page while that panel is
    // showing.
    if(labelStockFragment != null && labelStockFragment.isAdded) {
      closeLabelStockSearch(labelStockFragment)
    } else {
      /* 如果有內容時，則顯示捨棄編輯dialog，沒有內容直接返回上一頁 */
      val isAvailablePost = newPostViewModel
        .newPostPage.value
        ?.newPost
        ?.isAvailablePost() ?: true
      // isAvailablePost defaults to true when the page or post is null, so an unknown state also
      // asks before discarding; only a post reporting no content leaves directly.
      if(!isAvailablePost) {
        super.onBackPressed()
      } else {
        // 顯示dialog
        AlertDialog.Builder(this)
          .setTitle(R.string.community_new_post_cancel_edit_title)
          .setMessage(R.string.community_new_post_cancel_edit_message)
          .setPositiveButton(R.string.community_new_psot_positive_button)
          { _, _ ->
            CommunityLogger.logEvent(
              CommunityEvent.NewPost.NewPostCancel(
                AccessType.getType(sharedPreferences.isProUser),
                sharedPreferences.authorId)
            )
            // The cancel event is logged only when the user confirms discarding; the negative
            // button just closes the dialog.
            super.onBackPressed()
          }
          .setNegativeButton(R.string.community_new_post_negative_button) { _, _ -> }
          .show()
      }
    }
  }

  private fun initToolbar() {
    binding.cancelTouchView.setOnClickListener {
      onBackPressed()
    }
    binding.sendTouchButton.setOnClickListener {
      // The limit is strict: 600 characters still send, 601 shows the maximum-length dialog
      // instead.
      if (binding.newPostTextContentEditText.length() > 600) {
        /* 字數超過600字則顯示錯誤訊息，確定後關閉dialog */
        AlertDialog.Builder(it.context)
          .setPositiveButton(R.string.community_confirm_text, null)
          .setTitle(
            getString(
              R.string.community_content_reach_maximum_number,
              600
            )
          )
          .show()
      } else {
        // Tagged "Progressing" so the sendResult observer can find and dismiss it on failure; on
        // success the activity finishes instead.
        ProgressingDialogFragment.newInstance().show(supportFragmentManager, "Progressing")
        /* 以下user應該不會是null，但以防萬一狀況出現，所以再寫一次 */
        user?.let {
          newPostViewModel.sendNewPost()
        } ?: run {
          newPostViewModel.sendNewPost()
        }
      }
    }
  }

  private fun initHeader() {
    //頭像
    user?.let {
      Glide.with(this)
        .load(it.author.profileUrl)
        .apply(RequestOptions.circleCropTransform())
        .into(binding.newPostHeaderInclude.profileImageView)

      //名字
      binding.newPostHeaderInclude.authorNameTextView.text = it.author.displayName

      //排名
      val ranking = it.author.ranking

      // With a null ranking the ranking group keeps its layout visibility; otherwise the style
      // decides per ranking whether to show it.
      ranking?.let { userRanking ->
        val isShowRanking = newPostStyle.showUserRanking.isShowRanking(userRanking)

        binding.newPostHeaderInclude.rankingGroup.isVisible = isShowRanking

        if (isShowRanking) {
          binding.newPostHeaderInclude.authorRankingIconImageView
            .setImageResource(
              userRanking.iconDrawable
            )
          binding.newPostHeaderInclude.authorRankingTextView.text =
            userRanking.displayName
        }
      }
    }

    //不顯示更多功能
    binding.newPostHeaderInclude.moreActionImageView.isVisible = false
    binding.newPostHeaderInclude.moreActionTouchView.isVisible = false
    binding.newPostHeaderInclude.postCreateTimeTextView.isVisible = false

    //股票標籤
    binding.newPostHeaderInclude.stockTagContainerRecyclerView.overScrollMode =
      RecyclerView.OVER_SCROLL_NEVER
    val flexboxLayoutManager = FlexboxLayoutManager(this)
    // Wrapping lets several stock tags flow onto extra rows instead of one scrolling line.
    flexboxLayoutManager.flexWrap = FlexWrap.WRAP
    binding.newPostHeaderInclude.stockTagContainerRecyclerView.layoutManager =
      flexboxLayoutManager

    val glide = Glide.with(this)
    // The adapter holds the activity only weakly, so it does not keep the activity reachable after
    // destruction.
    val weakReferenceThis = WeakReference(this)
    labelStocksAdapter = LabelStockAdapter(
      onLabelStockCancel = weakReferenceThis,
      glide = glide
    )
    binding.newPostHeaderInclude.stockTagContainerRecyclerView.adapter = labelStocksAdapter
  }

  private fun initEditText() {
    binding.newPostTextContentEditText.addTextChangedListener(
      object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
          // Every edit, including deletions, pushes the full current text to the view model; a
          // null sequence is sent as an empty string.
          newPostViewModel.onTextChange(s?.toString() ?: "")
        }

        override fun afterTextChanged(s: Editable?) {
          // Whitespace-only text counts as empty, so "   " keeps the send button disabled.
          setSendNewPostAvailable(s != null && !s.isBlank())
        }

      }
    )
    // Gaining focus marks the keyboard as shown; losing focus does not clear the flag.
    binding.newPostTextContentEditText.setOnFocusChangeListener { _, hasFocus ->
      if (hasFocus) hasShowKeyBoard = true
    }
    binding.newPostTextContentEditText.setOnClickListener {
      hasShowKeyBoard = true
    }
  }

  /**
   * Keeps the send label color and the touch button's enabled state in step, both chosen from the
   * style.
   */
  private fun setSendNewPostAvailable(isAvailable: Boolean) {
    if (isAvailable) {
      binding.sendNewPostTextView.setTextColor(
        ContextCompat.getColor(
          this,
          newPostStyle.publishAbleTextColor
        )
      )
      binding.sendTouchButton.isEnabled = true
    } else {
      binding.sendNewPostTextView.setTextColor(
        ContextCompat.getColor(
          this,
          newPostStyle.publishUnableTextColor
        )
      )
      binding.sendTouchButton.isEnabled = false
    }
  }

  private fun initImages() {
    //RecyclerView prepare
    binding.newPostImagesRecyclerView.overScrollMode =
      RecyclerView.OVER_SCROLL_NEVER
    // Two columns, matching the span count of 2 given to the divider decoration below.
    val layoutManager = GridLayoutManager(this, 2)
    binding.newPostImagesRecyclerView.layoutManager = layoutManager
    //decoration
    val itemDecoration = ImagesDividerItemDecoration(this, 2)
    binding.newPostImagesRecyclerView.addItemDecoration(
      itemDecoration
    )
    //prepare adapter

    val sendPhotoCardStyle = newPostStyle.sendPhotoCardStyle
    val glide = Glide.with(this)
    val weakReferenceThis = WeakReference(this)
    imagesAdapter =
      NewPostImagesAdapter(
        newPostPhotoCardStyle = sendPhotoCardStyle,
        glide = glide,
        callback = weakReferenceThis
      )

    binding.newPostImagesRecyclerView.adapter = imagesAdapter
  }

  private fun initBottomButtons() {
    binding.communityLabelStockImageButton.setOnClickListener {
      // The container is made visible before the fragment is added; closeLabelStockSearch hides it
      // again.
      binding.labelStockPageContainerFrameLayout.isVisible = true
      supportFragmentManager.beginTransaction().run {
        // The tag "LabelStockSearchFragment" must match the lookups in onBackPressed and the
        // closeLabelStock observer, or those cannot find the fragment.
        replace(
          R.id.label_stock_page_container_frameLayout,
          LabelStockSearchFragment.newInstance(),
          "LabelStockSearchFragment"
        )
        commit()
      }
    }

    binding.communityPhotoImageButton.setOnClickListener {
      StorageManager.getInstance().startGetStoragePhoto(this)
    }

    binding.communityCameraImageButton.setOnClickListener {
      cameraManager.startToTakePicture(this)
    }
  }

  private fun closeLabelStockSearch(labelStockFragment: Fragment?) {
    // With a null fragment nothing happens, including leaving the container visible.
    labelStockFragment?.let {
      supportFragmentManager.beginTransaction().run {
        remove(it)
        commit()
      }
      binding.labelStockPageContainerFrameLayout.isVisible = false
    }
  }

  private fun observeViewModel() {
    //發文頁面內容
    newPostViewModel.newPostPage.observe(this) {
      // Null emissions are ignored; a null tag or image list also leaves that adapter's current
      // list unchanged.
      it ?: return@observe
      //贴文股票列表
      it.header.stockTags?.let { stockTags ->
        labelStocksAdapter.submitList(stockTags)
      }
      //图片列表
      it.newPost.images?.let { images ->
        imagesAdapter.submitList(images)

        /**
         * 已加入一張照片時，隱藏拍照和挑選照片按鈕
         */
        if (images.size == 1) {
          // With exactly one image the camera and gallery buttons are hidden; with zero images, or
          // two or more, both are shown.
          binding.communityCameraImageButton.isVisible = false
          binding.communityPhotoImageButton.isVisible = false
        } else {
          binding.communityCameraImageButton.isVisible = true
          binding.communityPhotoImageButton.isVisible = true
        }
      }
    }
    //sending result
    newPostViewModel.sendResult.observe(this) {
      // Success shows a toast, returns the created post to the caller via
      // ForumFragment.createNewPostIntent and finishes; Failure only dismisses the progress dialog
      // so the user can retry.
      it ?: return@observe
      //send success
      if (it is NewPostSendResult.Success) {
        toast(R.string.community_new_post_success)
        setResult(
          Activity.RESULT_OK,
          ForumFragment.createNewPostIntent(it.data)
        )
        finish()
      } else if (it == NewPostSendResult.Failure) {
        (supportFragmentManager.findFragmentByTag("Progressing") as? DialogFragment)?.dismiss()

      }
    }
    //send error
    newPostViewModel.sendError.observe(this) {
      it ?: return@observe
      // Only ServerException produces a toast; any other error type is ignored here.
      when (it) {
        is ServerException -> {
          toast(it.message)
        }
      }
    }

    newPostViewModel.closeLabelStock.observe(this) {
      it ?: return@observe
      // Only a true value closes the search panel; false is ignored.
      if(it) {
        val labelStockFragment = supportFragmentManager.findFragmentByTag(
          "LabelStockSearchFragment"
        )
        closeLabelStockSearch(labelStockFragment)
      }
    }
  }

  private fun registerCallback() {
    //監聽選擇照片回傳
    StorageManager.getInstance().registerCallback(dealPickImage)
    //監聽拍照回傳
    cameraManager.registerCallback(dealPictureCapture)
  }

  private fun setStyle() {
    binding.newPostContainerConstraintLayout.setBackgroundColor(
      ContextCompat.getColor(
        this,
        newPostStyle.backgroundColor
      )
    )
    binding.newPostPageTitleTextView.setText(newPostStyle.title)
    binding.newPostPageTitleTextView.setTextColor(
      ContextCompat.getColor(
        this,
        newPostStyle.titleTextColor
      )
    )
    binding.cancelNewPostTextView.setTextColor(
      ContextCompat.getColor(
        this,
        newPostStyle.cancelTextColor
      )
    )
    // Sets the initial send label color from the current text, matching what afterTextChanged
    // would pick.
    if (binding.newPostTextContentEditText.text.isNullOrBlank()) {
      binding.sendNewPostTextView.setTextColor(
        ContextCompat.getColor(
          this,
          newPostStyle.publishUnableTextColor
        )
      )
    } else {
      binding.sendNewPostTextView.setTextColor(
        ContextCompat.getColor(
          this,
          newPostStyle.publishAbleTextColor
        )
      )
    }
    binding.newPostHeaderInclude.authorNameTextView.setTextColor(
      ContextCompat.getColor(
        this,
        newPostStyle.headerStyle.nameTextColor
      )
    )
    // Tints the ranking icon set later in initHeader; the tint list stays on the view when its
    // image changes.
    binding.newPostHeaderInclude.authorRankingIconImageView.imageTintList =
      ColorStateList.valueOf(
        ContextCompat.getColor(
          this,
          newPostStyle.headerStyle.rankingIconTintColor
        )
      )
    binding.newPostHeaderInclude.authorRankingTextView.setTextColor(
      ContextCompat.getColor(
        this,
        newPostStyle.headerStyle.rankingTextColor
      )
    )
    binding.newPostTextContentEditText.setHint(newPostStyle.hint)
    binding.newPostTextContentEditText.setHintTextColor(
      ContextCompat.getColor(
        this,
        newPostStyle.hintTextColor
      )
    )
    binding.newPostTextContentEditText.setTextColor(
      ContextCompat.getColor(
        this,
        newPostStyle.inputTextColor
      )
    )
    binding.communityCameraImageButton.setImageResource(newPostStyle.cameraIcon)
    binding.communityPhotoImageButton.setImageResource(newPostStyle.photoIcon)
  }

  //region ICancelLabelStock
  override fun cancelLabelStock(stock: StockTag) {
    // Called by LabelStockAdapter when a tag's remove control is used; the view model updates
    // newPostPage, whose observer refreshes the list.
    this@NewPostActivity.newPostViewModel.cancelLabelStock(stock)
  }
  //endregion

  //region ICancelUploadImage
  override fun cancelUpload(image: Image) {
    // Called by NewPostImagesAdapter; removing the only image makes the observer show the camera
    // and gallery buttons again.
    this@NewPostActivity.newPostViewModel.cancelUploadImage(image)
  }
  //endregion

  /**
   * 自定選取圖片回應結果
   */
  private inner class DealPickImage : IStorageOnResult {
    /**
     * Turns gallery-picker outcomes into a Result for uploadImage: success carries the Uri, cancel
     * becomes a CANCEL CommunityError for PICK_IMAGE, and errors become ILLEGAL keeping the
     * exception as cause while dropping the integer code. The view model decides what each failure
     * means.
     */
    override fun onSuccess(uri: Uri) {
      val data = Result.success(uri)
      this@NewPostActivity
        .newPostViewModel
        .uploadImage(data)
    }

    override fun onCancel() {
      val error = CommunityError(
        code = CommunityError.Code.CANCEL,
        api = CommunityError.API.PICK_IMAGE,
        cause = null
      )
      val result = Result.failure<Uri?>(error)
      this@NewPostActivity
        .newPostViewModel
        .uploadImage(result)
    }

    override fun onError(code: Int, exception: Throwable?) {
      val error = CommunityError(
        code = CommunityError.Code.ILLEGAL,
        api = CommunityError.API.PICK_IMAGE,
        cause = exception
      )
      val result = Result.failure<Uri?>(
        error
      )
      this@NewPostActivity
        .newPostViewModel
        .uploadImage(result)
    }
  }

  /**
   * 自定拍照回覆結果
   */
  private inner class DealPictureCapture : ICameraOnResult {
    /**
     * Same mapping as the gallery handler but tagged PICTURE_CAPTURE, so the view model can tell a
     * camera failure from a picker failure.
     */
    override fun onSuccess(uri: Uri) {
      val data = Result.success(uri)
      this@NewPostActivity
        .newPostViewModel
        .uploadImage(data)
    }

    override fun onCancel() {
      val error = CommunityError(
        code = CommunityError.Code.CANCEL,
        api = CommunityError.API.PICTURE_CAPTURE,
        cause = null
      )
      val result = Result.failure<Uri?>(
        error
      )
      this@NewPostActivity
        .newPostViewModel
        .uploadImage(result)
    }


    override fun onError(code: Int, exception: Throwable?) {
      val error = CommunityError(
        code = CommunityError.Code.ILLEGAL,
        api = CommunityError.API.PICTURE_CAPTURE,
        cause = exception
      )
      val result = Result.failure<Uri?>(
        error
      )
      this@NewPostActivity
        .newPostViewModel
        .uploadImage(result)
    }

  }
}
