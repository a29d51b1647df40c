/*
 * Runs a stock search screen: text typed into the search field is sent to SearchViewModel, and
 * LiveData observers render results, search history, popular (hot) searches, the current key and
 * errors. A blank field shows the history and popular-search area, and a non-blank field shows the
 * result list. Settings from newInstance arguments are read in onCreate. onViewCreated then sets
 * up the gesture detector, listeners, both adapters and the styles before any observer is
 * attached, because the observers call into those adapters. Clicks on any entry record history and
 * open the single-data page through a callback, and the add icon opens the dialog that iAddStock
 * supplies.
 */
package com.privovio.cunstomgroup.page.search

import android.app.Activity
import android.app.AlertDialog
import android.content.res.ColorStateList
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.core.view.GestureDetectorCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.privovio.cunstomgroup.ext.closeKeyBoard
import com.privovio.cunstomgroup.logevent.search.Search
import com.privovio.cunstomgroup.model.analytics.CustomGroupLogger
import com.privovio.cunstomgroup.model.group.CustomGroupApi
import com.privovio.cunstomgroup.model.setting.GroupType
import com.privovio.cunstomgroup.model.setting.Language
import com.privovio.cunstomgroup.model.setting.MarketType
import com.privovio.cunstomgroup.page.singledata.IGoToSingleDataPage
import com.privovio.cunstomgroup.recyclerview.search.HotSearchEntry
import com.privovio.cunstomgroup.recyclerview.search.HotSearchEntryComparator
import com.privovio.cunstomgroup.recyclerview.search.IClickSearchEntry
import com.privovio.cunstomgroup.recyclerview.search.PaddingDividerItemDecoration
import com.privovio.cunstomgroup.recyclerview.search.SearchAdapter
import com.privovio.cunstomgroup.recyclerview.search.SearchEntry
import com.privovio.cunstomgroup.recyclerview.search.Status
import com.privovio.cunstomgroup.stylesetting.search.SearchEditTextStyle
import com.privovio.cunstomgroup.stylesetting.search.SearchViewStyle
import com.privovio.cunstomgroup.view.addstock.AddStockDialogFragment
import com.privovio.cunstomgroup.viewmodel.SearchViewModel
import com.privovio.integration.R
import com.privovio.integration.databinding.FragmentSearchBinding
import com.privovio.integration.databinding.LayoutHotSearchFlexboxBinding
import org.koin.androidx.viewmodel.ext.android.viewModel

class SearchFragment : Fragment() {
  /**
   * Holds the view binding only between onCreateView and onDestroyView; any access through binding
   * outside that window throws on the null assertion.
   */
  private var _binding: FragmentSearchBinding? = null
  private val binding get() = _binding!!
  /**
   * Supplies the add-stock dialog; when it is null, the adapters are built with hasAddStock false.
   */
  private var iAddStock: IAddStock? = null
  private var iGoToSingleDataPage: IGoToSingleDataPage? = null
  /**
   * When true, onCreate registers a back handler that sets the activity result and finishes the
   * activity.
   */
  private var isNeedHandlerBackPress = false
  /**
   * Defaults to -1 when the argument is missing; it is passed unchanged to
   * getAddStockDialogFragment.
   */
  private var autoSelectPosition: Int = -1

  private val searchViewModel: SearchViewModel by viewModel()
  private lateinit var searchAdapter: SearchAdapter
  private lateinit var searchHistoryAdapter: SearchAdapter
  private lateinit var searchViewStyle: SearchViewStyle
  private lateinit var searchTouchDetector: GestureDetectorCompat

  /**
   * Shared by both lists and kept as a field so onDestroyView can detach the same instance; a drag
   * on either list hides the keyboard.
   */
  private val searchScrollListener = object : RecyclerView.OnScrollListener() {
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
      when (newState) {
        RecyclerView.SCROLL_STATE_DRAGGING -> {
          requireActivity().closeKeyBoard()
        }
      }
    }
  }

  /**
   * 關閉鍵盤的邏輯
   */
  private val searchGestureListener = object : GestureDetector.SimpleOnGestureListener() {
    // Returning true reports the single tap as handled to the detector; the item touch listeners
    // below still return false, so list items keep receiving the touch.
    override fun onSingleTapUp(e: MotionEvent): Boolean {
      requireActivity().closeKeyBoard()
      return true
    }
  }

  /**
   * 排除熱門搜尋清單
   */
  private var excludeHotSearchList: ArrayList<String> = arrayListOf()

  /**
   * 是否顯示熱門搜尋
   */
  private var isShowPopularSearch: Boolean = true

  /**
   * The fragment must be created with arguments, as newInstance does, because searchViewStyle is
   * assigned only inside this block and later reads would otherwise throw.
   */
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    arguments?.run {
      iGoToSingleDataPage = getParcelable(ARG_GOTO_SINGLE_DATA_PAGE)
      autoSelectPosition = getInt(ARG_POSITION,-1)
      searchViewStyle = getParcelable(ARG_SEARCH_VIEW_STYLE) ?: SearchViewStyle()
      iAddStock = getParcelable(ARG_I_ADD_DIALOG)
      isNeedHandlerBackPress = getBoolean(ARG_IS_NEED_HANDLE_BACK_PRESS)
      excludeHotSearchList = getStringArrayList(ARG_EXCLUDE_HOT_SEARCH_LIST) ?: arrayListOf()
      // getBoolean falls back to false when the key is absent, which differs from the field's
      // initial true; newInstance always writes this key.
      isShowPopularSearch = getBoolean(ARG_IS_SHOW_POPULATE)
    }

    if (isNeedHandlerBackPress) {
      // The callback is tied to this fragment's lifecycle, so it handles back presses only while
      // the fragment is active and is removed when the fragment is destroyed.
      requireActivity().onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
          // RESULT_OK tells the caller that custom-group data changed during the search session,
          // so it can refresh; otherwise the result is RESULT_CANCELED.
          if (searchViewModel.hasDataChange()) {
            requireActivity().setResult(Activity.RESULT_OK)
          } else {
            requireActivity().setResult(Activity.RESULT_CANCELED)
          }
          requireActivity().finishAfterTransition()
        }
      })
    }
  }

  override fun onCreateView(
      inflater: LayoutInflater,
      container: ViewGroup?,
      savedInstanceState: Bundle?
  ): View {
    _binding = FragmentSearchBinding.inflate(inflater, container, false)
    return binding.root
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    CustomGroupLogger.onEvent(Search.pageIn())
    // The detector has to exist before setTouchDetect, whose item touch listeners forward events
    // to it.
    searchTouchDetector = GestureDetectorCompat(requireContext(), searchGestureListener)
    setTouchDetect()
    initEditText()
    initRecyclerView()
    initStyle()

    /**
     * 搜尋結果
     */
    searchViewModel.searchResult.observe(viewLifecycleOwner) {
      searchAdapter.onResultChange(it)
      // Jumps back to the top so that a new result set is not shown at the old scroll offset.
      binding.searchRecyclerView.scrollToPosition(0)
    }

    searchViewModel.searchHistory.observe(viewLifecycleOwner) {
      searchHistoryAdapter.onHistory(it)
      // The history header is restyled and its clear button is rebound each time the history
      // changes.
      inflateHistoryHeader()
    }

    searchViewModel.hotSearchList.observe(viewLifecycleOwner) {
      dealHotSearchList(it)
    }

    // Each new search key updates the result title and empties the list straight away, so results
    // for the previous key are not shown while the new results are pending.
    searchViewModel.searchKey.observe(viewLifecycleOwner) {
      inflateSearchHeader(it)
      searchAdapter.onResultChange(listOf())
    }

    searchViewModel.customGroupError.observe(viewLifecycleOwner) { error ->
      error ?: return@observe
      // Concatenates the failing API's action name with the shared failure text, for example
      // "<action><fail>".
      val errorMessage = "${getString(error.api.getActionName())}${getString(R.string.custom_group_kit_fail)}"

      when (error.api) {
        CustomGroupApi.API.FetchCustomGroupRefreshCache -> {
          // 無需顯示錯誤提示
        }

        // Only this API failure offers a retry dialog, which calls fetchCustomGroupFromServer
        // again; the refresh-cache failure is silent and every other failure shows a short toast.
        CustomGroupApi.API.FetchCustomGroupFromServer -> {
          //拉不到自選股要讓使用者選擇是否重試
          requireActivity().closeKeyBoard()
          AlertDialog.Builder(requireContext())
            .setTitle(errorMessage)
            .setMessage(R.string.custom_group_kit_search_page_error_dialog_positive)
            .setPositiveButton(R.string.custom_group_kit_search_page_error_dialog_message) { _, _ ->
              searchViewModel.fetchCustomGroupFromServer()
            }.show()
        }

        else -> {
          Toast.makeText(requireContext(), errorMessage, Toast.LENGTH_SHORT).show()
        }
      }
    }
    // Triggered on every view creation, so recreating the view reloads the custom-group data.
    searchViewModel.getCustomGroupData()
    // Popular stocks are requested only for the Tw group type and only when popular search is
    // enabled; the excluded names go to the request.
    if (searchViewModel.customGroupSetting.groupType == GroupType.Tw && isShowPopularSearch) {
      searchViewModel.getPopularStocks(this.excludeHotSearchList)
    }

    // Hides the title and collapses the container to zero height instead of removing it, so the
    // surrounding layout keeps its structure.
    if (!isShowPopularSearch) {
      binding.hotSearchTitleInclude.hotSearchResultTitleTextView.visibility = View.GONE
      // 將容器高度設為0
      binding.hotSearchTitleContainerFrameLayout.apply {
        layoutParams = layoutParams.apply { height = 0 }
      }
    }
  }

  override fun onDestroyView() {
    // Safe-call access is used because the binding may already be cleared; the listener field
    // outlives the view, so it is detached here.
    _binding?.searchRecyclerView?.removeOnScrollListener(searchScrollListener)
    _binding?.searchHistoryRecyclerView?.removeOnScrollListener(searchScrollListener)
    _binding?.searchEditText?.clearFocus()
    // Cleared before super.onDestroyView, so the binding getter must not be used after this point.
    _binding = null
    super.onDestroyView()
  }

  /**
   * Taps on the background, on either title area and on list items all hide the keyboard.
   */
  private fun setTouchDetect() {
    binding.searchContainerConstraintLayout.setOnClickListener {
      requireActivity().closeKeyBoard()
    }

    binding.hotSearchTitleContainerFrameLayout.setOnClickListener {
      requireActivity().closeKeyBoard()
    }

    binding.searchHistoryTitleContainerFrameLayout.setOnClickListener {
      requireActivity().closeKeyBoard()
    }

    // Returns false so the list never intercepts the event; the detector only watches for a single
    // tap to hide the keyboard, and item clicks still work.
    binding.searchHistoryRecyclerView.addOnItemTouchListener(object : RecyclerView.OnItemTouchListener{
      override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
        searchTouchDetector.onTouchEvent(e)
        return false
      }

      override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {
      }

      override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
      }
    })

    binding.searchRecyclerView.addOnItemTouchListener(object : RecyclerView.OnItemTouchListener{
      override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
        searchTouchDetector.onTouchEvent(e)
        return false
      }

      override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {
      }

      override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
      }
    })

    // Clearing the text fires afterTextChanged with blank text, which switches back to the history
    // view.
    binding.searchClearTouchView.setOnClickListener {
      binding.searchEditText.text.clear()
    }

    binding.searchRecyclerView.addOnScrollListener(searchScrollListener)
    binding.searchHistoryRecyclerView.addOnScrollListener(searchScrollListener)
  }

  /**
   * Switches between the result group and the history group, then updates the popular-search area
   * to match.
   */
  private fun setVisibilityToGroup(isSearch:Boolean){
    if(isSearch){
      binding.apply {
        searchGroup.visibility = View.VISIBLE
        searchHistoryGroup.visibility = View.GONE
      }
    }else{
      binding.apply {
        searchGroup.visibility = View.GONE
        searchHistoryGroup.visibility = View.VISIBLE
      }
    }
    setHotSearchGroupVisibility(isSearch)
  }

  /**
   * For GroupType.Us the popular-search area is always hidden; for other types it is shown only
   * while not searching, for example hidden when isSearch is true.
   */
  private fun setHotSearchGroupVisibility(isSearch:Boolean) {
    when (searchViewModel.customGroupSetting.groupType) {
      GroupType.Us -> binding.hotSearchHistoryGroup.visibility = View.GONE
      else -> binding.hotSearchHistoryGroup.visibility = if (!isSearch) View.VISIBLE else View.GONE
    }
  }

  private fun initEditText() {
    binding.searchEditText.addTextChangedListener(object : TextWatcher {
      override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
      }

      override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
      }

      // Drives the page state: blank text, including whitespace such as "  ", hides the clear
      // button and shows history without searching; any other text shows the result group and
      // searches with the full string.
      override fun afterTextChanged(s: Editable?) {
        s ?: return
        if (s.isBlank()) {
          setEditClearVisibility(View.GONE)
          setVisibilityToGroup(false)
          return
        } else {
          setVisibilityToGroup(true)
          setEditClearVisibility(View.VISIBLE)
          searchViewModel.search(s.toString())
        }
      }
    })
    // The keyboard search action runs the search again with the current text and returns true to
    // consume the action; other actions return false so they get default handling.
    binding.searchEditText.setOnEditorActionListener { textView, actionId, _ ->
      when (actionId) {
        EditorInfo.IME_ACTION_SEARCH -> {
          searchViewModel.search(textView.text.toString())
          true
        }
        else -> false
      }
    }
    // Focuses the field when the page opens.
    binding.searchEditText.requestFocus()
  }

  /**
   * 設定清除按鈕群的顯示，群裡面包含imageView, touchView
   * @param visibility : View的可視狀態
   */
  private fun setEditClearVisibility(visibility: Int) {
    // Both views switch together so the icon and its larger touch target are never out of sync.
    binding.searchClearImageView.visibility = visibility
    binding.searchClearTouchView.visibility = visibility
  }

  /**
   * 將歷史搜尋標題標籤顯示
   */
  private fun inflateHistoryHeader() {
    // set title
    binding.searchHistoryTitleInclude.searchHistoryTitleTextView.setTextColor(
        ContextCompat.getColor(requireContext(), searchViewStyle.historyTitleTextColor))

    // set clear icon
    binding.searchHistoryTitleInclude.garbageImageView.imageTintList =
        ColorStateList.valueOf(
            ContextCompat.getColor(requireContext(), searchViewStyle.historyClearIconColor))

    // set background
    binding.searchHistoryTitleInclude.historyTitleContainerConstraintLayout.setBackgroundColor(
        ContextCompat.getColor(requireContext(), searchViewStyle.historyTitleBackgroundColor))

    // clear history button
    binding.searchHistoryTitleInclude.garbageTouchView.setOnClickListener {
      // Only requests the clearing; the list updates when searchHistory emits again.
      CustomGroupLogger.onEvent(Search.clickClearHistory())
      searchViewModel.clearHistory()
    }
  }

  /**
   * 顯示搜尋結果標題
   */
  private fun inflateSearchHeader(searchKey: String) {
    // set title background
    val titleBackground = ContextCompat.getColor(
        requireContext(), searchViewStyle.searchResultTitleBackgroundColor)
    val titleTextColor = ContextCompat.getColor(
        requireContext(), searchViewStyle.searchResultTitleTextColor)
    // Styling and the title text are reapplied each time searchKey emits.
    binding.layoutSearchResultTitleInclude.searchResultContainerConstrainLayout.setBackgroundColor(
        titleBackground)

    // set title text
    binding.layoutSearchResultTitleInclude.searchResultTextView.apply {
      setTextColor(titleTextColor)
      text =
          getString(R.string.custom_group_kit_search_page_search_result_title, searchKey)
    }
  }

  /**
   * 熱門搜尋使用flexbox layout
   * @param entryList 熱門搜尋清單
   */
  private fun dealHotSearchList(entryList: List<HotSearchEntry>) {
    // An empty list returns early, so any popular entries already shown stay on screen.
    if (entryList.isEmpty()) return
    // Removes the old entries first so that repeated emissions rebuild the flexbox rather than
    // append duplicates.
    binding.hotSearchFlexboxLayout.removeAllViews()
    val sortedEntryList = entryList.sortedWith(HotSearchEntryComparator())
    val inflater = LayoutInflater.from(requireContext())
    // The drawable and the colors are resolved once and reused for every entry in the loop.
    val topThreeDrawable =
        ContextCompat.getDrawable(requireContext(), searchViewStyle.popularStockCellStyle.topThreeIcon)
    val backgroundColor =
        ContextCompat.getColor(requireContext(), searchViewStyle.popularStockCellStyle.backgroundColor)
    val textColor = ContextCompat.getColor(
        requireContext(), searchViewStyle.popularStockCellStyle.textColor)

    sortedEntryList.forEach { hotSearchEntry ->
      // set icon
      val popularStockEntryBind = LayoutHotSearchFlexboxBinding.inflate(
              inflater, binding.hotSearchFlexboxLayout, false)
      // Only entries with rank 3 or lower get the top-three icon; for example ranks 1, 2 and 3
      // show it and rank 4 does not.
      if (hotSearchEntry.rank <= 3) {
        popularStockEntryBind.topThreeImageView.apply {
          visibility = View.VISIBLE
          setImageDrawable(topThreeDrawable)
        }
      }

      // set background color and text color
      popularStockEntryBind.root.backgroundTintList = ColorStateList.valueOf(backgroundColor)
      popularStockEntryBind.hotSearchTitleTextView.apply {
        text = hotSearchEntry.name
        setTextColor(textColor)
      }

      // set click event
      popularStockEntryBind.root.setOnClickListener {
        CustomGroupLogger.onEvent(Search.clickPopularStock())
        // A popular entry carries only a key and a name, so it is recorded with
        // TRADITIONAL_CHINESE and MarketType.Unknown.
        searchViewModel.addHistory(
            hotSearchEntry.key, hotSearchEntry.name, Language.TRADITIONAL_CHINESE, MarketType.Unknown)
        // Nothing opens when no single-data-page callback was passed in.
        iGoToSingleDataPage?.onClick(requireActivity(), hotSearchEntry.key, hotSearchEntry.name)
      }
      binding.hotSearchFlexboxLayout.addView(popularStockEntryBind.root)
    }
  }

  private fun initRecyclerView() {
    // newInstance defaults iAddStock to AddStockDialogFragment.Factory(), so this is false only
    // when a caller passes null.
    val hasAddStock = iAddStock != null
    // Both adapters start empty and differ only in their click source, which drives logging and
    // the history flag on the add dialog.
    searchAdapter = SearchAdapter(
        arrayListOf<SearchEntry>(),
        iClickSearchEntry = SearchClickEntryCallback(From.SEARCH),
        viewStyle = searchViewStyle,
        hasAddStock = hasAddStock)

    searchHistoryAdapter = SearchAdapter(
        arrayListOf<SearchEntry>(),
        iClickSearchEntry = SearchClickEntryCallback(From.HISTORY),
        viewStyle = searchViewStyle,
        hasAddStock = hasAddStock)

    settingRecyclerView(
        binding.searchRecyclerView,
        searchAdapter,
        R.drawable.shape_search_itemdecoration,
        searchViewStyle.searchResultCellStyle.divideLineColor,
    )
    settingRecyclerView(
        binding.searchHistoryRecyclerView,
        searchHistoryAdapter,
        R.drawable.shape_search_history_itemdecoration,
        searchViewStyle.historyCellStyle.divideLineColor
    )
  }

  /**
   * Gives a list a vertical linear layout, its adapter and a padded divider.
   */
  private fun settingRecyclerView(
      recyclerView: RecyclerView,
      adapter: RecyclerView.Adapter<*>,
      decorationShape: Int,
      decorationColor: Int
  ) {
    with(recyclerView) {
      layoutManager = LinearLayoutManager(requireContext())
      this.adapter = adapter
      // The decoration starts from the shared shape, and setDrawable then replaces that with
      // decorationShape when it resolves; when getDrawable returns null, the starting shape stays.
      this.addItemDecoration(
          PaddingDividerItemDecoration(requireContext(), R.drawable.shape_search_itemdecoration, LinearLayoutManager.VERTICAL)
              .apply {
                ContextCompat.getDrawable(requireContext(), decorationShape)?.let {
                  // A color resource id of 0 leaves the divider untinted.
                  if (decorationColor != 0) {
                    it.setTint(
                        ContextCompat.getColor(
                            requireContext(), decorationColor))
                  }
                  this.setDrawable(it)
                }
                // The same dimension is applied as left and right padding, so the divider is inset
                // equally on both sides.
                val horizontalPadding = this@SearchFragment.resources.getDimension(
                    R.dimen.search_itemDecoration_padding).toInt()
                setPaddingLeft(horizontalPadding)
                setPaddingRight(horizontalPadding)
              })
    }
  }

  private fun initStyle() {
    // set page background color
    binding.searchContainerConstraintLayout.setBackgroundColor(
      ContextCompat.getColor(requireContext(), searchViewStyle.backgroundColor))
    // set edit text style
    SearchEditTextStyle.appendStyleToView(binding.searchEditText, searchViewStyle.searchEditTextStyle)

    // set hot search color
    binding.hotSearchTitleInclude.hotSearchResultTitleTextView.apply {
      this.setTextColor(
          ContextCompat.getColor(
              requireContext(), searchViewStyle.popularSearchTitleTextColor))
    }
    binding.hotSearchTitleInclude.popularTitleContainerConstraintLayout.setBackgroundColor(
        ContextCompat.getColor(requireContext(), searchViewStyle.popularSearchTitleBackgroundColor))

    // set edit clear icon
    binding.searchClearImageView.setImageResource(searchViewStyle.searchEditTextStyle.inputClearIcon)

    // set popular zone's background color
    binding.popularZoneBackgroundView.setBackgroundColor(
        ContextCompat.getColor(
            requireContext(), searchViewStyle.popularSearchBackgroundColor))

    // set history recyclerview background
    binding.searchHistoryRecyclerView.let {
      it.setBackgroundColor(ContextCompat.getColor(requireContext(), searchViewStyle.historyBackgroundColor))
    }

    // set search recyclerview background
    binding.searchRecyclerView.let {
      it.setBackgroundColor(ContextCompat.getColor(requireContext(), searchViewStyle.searchBackgroundColor))
    }

    // set hot search zone visibility
    setHotSearchGroupVisibility(binding.searchEditText.text.isNotEmpty())
  }

  override fun onOptionsItemSelected(item: MenuItem): Boolean {
    when (item.itemId) {
      android.R.id.home -> {
        // Sends the toolbar home button through the activity's back handling, so the registered
        // back callback also runs for it.
        requireActivity().onBackPressed()
        return true
      }
      else -> return super.onOptionsItemSelected(item)
    }
  }

  companion object {
    const val TAG = "CustomGroup_SearchFragment"

    private const val ARG_GOTO_SINGLE_DATA_PAGE = "arg_go_to_single_data_page"
    private const val ARG_POSITION = "arg_position"
    private const val ARG_SEARCH_VIEW_STYLE = "arg_search_viewStyle"
    private const val ARG_I_ADD_DIALOG = "arg_i_add_stock_dialog"
    private const val ARG_IS_NEED_HANDLE_BACK_PRESS = "arg_is_need_handle_back_press"
    private const val ARG_EXCLUDE_HOT_SEARCH_LIST = "arg_exclude_hot_search_list"
    private const val ARG_IS_SHOW_POPULATE = "arg_is_show_populate"

    /**
     * Every parameter except iGoToSingleDataPage has a default, so callers can pass only the
     * options they change.
     */
    @JvmStatic
    fun newInstance(
        position: Int = -1,
        iGoToSingleDataPage: IGoToSingleDataPage?,
        searchStyle: SearchViewStyle = SearchViewStyle(),
        iAddStock : IAddStock? = AddStockDialogFragment.Factory(),
        isNeedHandlerBackPress: Boolean = false,
        excludeHotSearchList: ArrayList<String> = arrayListOf(),
        isShowPopularSearch: Boolean = true
    ) = SearchFragment().apply {
      // The callback objects are stored in the Bundle and read back with getParcelable in
      // onCreate, so the types passed in must be storable as Parcelable values.
      arguments = bundleOf(
          ARG_GOTO_SINGLE_DATA_PAGE to iGoToSingleDataPage,
          ARG_POSITION to position,
          ARG_SEARCH_VIEW_STYLE to searchStyle,
          ARG_I_ADD_DIALOG to iAddStock,
          ARG_IS_NEED_HANDLE_BACK_PRESS to isNeedHandlerBackPress,
          ARG_EXCLUDE_HOT_SEARCH_LIST to excludeHotSearchList,
          ARG_IS_SHOW_POPULATE to isShowPopularSearch
      )
    }
  }

  /**
   * Marks which list a click came from, selecting the logging event and the isFromHistory flag.
   */
  enum class From {
    HISTORY,SEARCH
  }

  /**
   * An inner class so it can reach searchViewModel, iGoToSingleDataPage, iAddStock and
   * autoSelectPosition of the fragment.
   */
  private inner class SearchClickEntryCallback(private val from: From) : IClickSearchEntry {
    override fun onClick(key: String, name: String, language: Language, marketType: MarketType) {
      when (from) {
        From.HISTORY -> CustomGroupLogger.onEvent(Search.clickHistoryStock())
        From.SEARCH -> CustomGroupLogger.onEvent(Search.clickSearchStock())
      }
      // History is recorded before navigation, with the entry's own language and market type.
      searchViewModel.addHistory(key, name, language, marketType)
      iGoToSingleDataPage?.onClick(requireActivity(), key, name)
    }

    /**
     * The status argument is not read here; the dialog gets the key, name, language, market type
     * and autoSelectPosition.
     */
    override fun onImageClick(
        status: Status, key: String, name: String, language: Language, marketType: MarketType
    ) {
      when (from) {
        From.HISTORY -> CustomGroupLogger.onEvent(Search.clickAddStockFromHistory())
        From.SEARCH -> CustomGroupLogger.onEvent(Search.clickAddStockFromSearch())
      }
      val isFromHistory = from == From.HISTORY
      // Nothing is shown when iAddStock is null or returns no dialog; otherwise the dialog is
      // shown on the parent fragment manager under a fixed tag.
      iAddStock?.getAddStockDialogFragment(
          isFromHistory, key, name, language, marketType,autoSelectPosition)?.show(parentFragmentManager, "AddEntryDialogFragment")
    }
  }
}
