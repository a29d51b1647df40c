/*
 * Runs a two-tab editing screen for custom groups. It reads a list position, search and transfer
 * callbacks and a view style from the launching Intent, then styles the toolbar and tabs and asks
 * the view model to load key names and cached data. Each tab carries its fragment type as a tag,
 * and selecting a tab shows the matching fragment: the fragment is added on first use, and the
 * other fragment is hidden rather than replaced, so both keep their state. Leaving the screen sets
 * RESULT_OK only when the view model reports changes. The activity also acts as ITransferEntry,
 * forwarding transfers and exposing the current group data.
 */
package com.privovio.cunstomgroup.page.edit

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import com.privovio.cunstomgroup.ext.closeKeyBoard
import com.privovio.cunstomgroup.logevent.edit.EditCustomGroup
import com.privovio.cunstomgroup.model.analytics.CustomGroupLogger
import com.privovio.cunstomgroup.model.group.CustomGroupData
import com.privovio.cunstomgroup.page.transterdialog.ITransferEntry
import com.privovio.cunstomgroup.page.transterdialog.TransferEntryDialogFragment
import com.privovio.cunstomgroup.stylesetting.edit.EditCustomGroupViewStyle
import com.privovio.cunstomgroup.viewmodel.EditCustomGroupViewModel
import com.privovio.integration.R
import com.privovio.integration.databinding.ActivityEditCustomGroupBinding
import com.google.android.material.tabs.TabLayout
import org.koin.androidx.viewmodel.ext.android.viewModel

class EditCustomGroupActivity : AppCompatActivity(), ITransferEntry {

    private val editViewModel: EditCustomGroupViewModel by viewModel()
    /**
     * Stays -1 when the Intent gives no position, and is passed unchanged into the stock list
     * fragment's argument.
     */
    private var position: Int = -1
    /**
     * Assigned only in onCreate from the Intent extras, so any use before that, or after an Intent
     * without these extras, throws.
     */
    private lateinit var iSearchStock: ISearchStock
    private lateinit var iTransferStock: ITransferStock
    private lateinit var editCustomGroupViewStyle: EditCustomGroupViewStyle
    private lateinit var binding: ActivityEditCustomGroupBinding
    /**
     * Stops the first fragment shown from onCreate from logging a tab click. The first
     * showFragmentByType call flips it to false, so only later tab switches are logged.
     */
    private var isPageFirstSet = true
    companion object {
        private const val ARG_POSITION = "arg_position"
        private const val ARG_GO_TO_SEARCH_STOCK = "arg_go_to_search_stock"
        private const val ARG_I_TRANSFER = "arg_i_can_transfer"
        private const val ARG_EDIT_VIEW_STYLE = "arg_edit_view_style"

        /**
         * 用來建立 EditCustomGroupActivity 的 Intent
         * @param context 建立 intent 的 context
         *
         * @param position CustomGroup 列表的位置
         *
         * @param editViewStyle 介面的 style
         *
         * @param iTransfer 用來實作到轉移頁點選轉移觸發之行為(點下轉移鈕)。 這部分需要開發者自行實作，如果沒有需要也可以不用開放此方法
         * @param iSearchStock 用來實作到搜尋頁點選後之對應行為。
         *
         * @return 回傳建立好的 EditCustomGroupActivity Intent
         */
        @JvmOverloads
        @JvmStatic
        fun createIntent(
            context: Context,
            position: Int = -1,
            editViewStyle: EditCustomGroupViewStyle = EditCustomGroupViewStyle(),
            iTransfer: ITransferStock = TransferEntryDialogFragment.Factory(),
            iSearchStock: ISearchStock
        ): Intent {
            // The extras are read back in onCreate with getParcelableExtra, so the callback and
            // style objects must be Parcelable for the lookups there to find them.
            return Intent(context, EditCustomGroupActivity::class.java).apply {
                putExtra(ARG_POSITION, position)
                putExtra(ARG_GO_TO_SEARCH_STOCK, iSearchStock)
                putExtra(ARG_EDIT_VIEW_STYLE, editViewStyle)
                putExtra(ARG_I_TRANSFER, iTransfer)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityEditCustomGroupBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.editCustomGroupToolbar)
        CustomGroupLogger.onEvent(
            EditCustomGroup.pageIn()
        )
        with(intent) {
            if (this != null) {
                // A missing search or transfer extra throws IllegalArgumentException and aborts
                // the launch. A missing style falls back to the default style.
                position = getIntExtra(ARG_POSITION, -1)
                iSearchStock = (getParcelableExtra(ARG_GO_TO_SEARCH_STOCK)
                    ?: throw IllegalArgumentException("No ISearch Stock Implement Object"))
                iTransferStock = (getParcelableExtra(ARG_I_TRANSFER) ?: throw IllegalArgumentException("No ITransferStock Implement Object"))
                editCustomGroupViewStyle = getParcelableExtra(ARG_EDIT_VIEW_STYLE) ?: EditCustomGroupViewStyle()
            }
        }

        supportActionBar?.run {
            val img = ContextCompat.getDrawable(
                this@EditCustomGroupActivity,
                R.drawable.ic_back
            )

            if (img != null) {
                // The tint comes from the style's color resource and is applied only if the back
                // drawable loads. The up button is enabled either way.
                img.setTint(ContextCompat.getColor(this@EditCustomGroupActivity, editCustomGroupViewStyle.backButtonImageColor))
                this.setHomeAsUpIndicator(img)
            }
            setDisplayHomeAsUpEnabled(true)
        }
        // Blanks the toolbar title, leaving only the tabs and back arrow.
        title = ""

        // Tabs must exist before the loop below tags them, and before initStyle colors them.
        initTabs()
        initStyle()
        editViewModel.fetchKeyNameMap()
        editViewModel.refreshUIFromCache()
        // Tags each tab with the fragment type for its index. If getType returns null, the tag
        // stays null and onTabSelected ignores that tab.
        for (index in 0 until binding.editCustomGroupTabLayout.tabCount) {
            val tab = binding.editCustomGroupTabLayout.getTabAt(index)
            tab?.tag = EditCustomGroupFragmentType.getType(index)
        }
        // Attached after the tabs are added, so adding the tabs fires no selection callback. For
        // that reason the first fragment is shown explicitly next.
        binding.editCustomGroupTabLayout.addOnTabSelectedListener(EditCustomGroupTabSelectedListener())
        // The initial fragment has no previous type, so nothing is hidden.
        EditCustomGroupFragmentType.getType(0)?.run {
            showFragmentByType(this, null)
        }
    }

    /**
     * 初始化 Tabs
     */
    private fun initTabs() {
        listOf(
            getString(R.string.custom_group_kit_edit_page_edit_stocks),
            getString(R.string.custom_group_kit_edit_page_edit_stock_groups)
        ).forEach { tabTitle ->
            with(binding.editCustomGroupTabLayout) {
                val tab = newTab()
                tab.text = tabTitle
                addTab(tab)
            }
        }
    }

    /**
     * 初始化 Style
     */
    private fun initStyle() {
        with(binding.editCustomGroupTabLayout) {
            setTabTextColors(
                ContextCompat.getColor(this@EditCustomGroupActivity, editCustomGroupViewStyle.editToolbarTabLayoutStyle.unselectedTabTextColor),
                ContextCompat.getColor(this@EditCustomGroupActivity, editCustomGroupViewStyle.editToolbarTabLayoutStyle.selectedTabTexColor)
            )
            setTabRippleColorResource(editCustomGroupViewStyle.editToolbarTabLayoutStyle.tabRippleColor)
            setSelectedTabIndicatorColor(
                ContextCompat.getColor(this@EditCustomGroupActivity, editCustomGroupViewStyle.editToolbarTabLayoutStyle.tabIndicatorColor)
            )
        }
    }

    /**
     * 監聽退出編輯頁面，編輯頁有異動時設定 RESULT_OK
     */
    override fun onBackPressed() {
        // Without changes no result is set, and the caller gets the default cancelled result.
        if (editViewModel.hasDataChange()) {
            setResult(Activity.RESULT_OK)
        }
        super.onBackPressed()
    }

    /**
     * 監聽選單
     *
     * 目前只加入 home
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                // The toolbar up arrow goes through onBackPressed, so it reports the same result
                // as the system back key.
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * 依類型顯示 Fragment，尚未建立時新增
     */
    private fun showFragmentByType(nowType: EditCustomGroupFragmentType, beforeType: EditCustomGroupFragmentType?) {
        // One transaction is opened per call. In both branches it is committed exactly once,
        // either inside addAndHideFragmentByType or after the add.
        supportFragmentManager.beginTransaction().let { transaction ->
            when (nowType) {
                is EditCustomGroupStockList -> {
                    // The first call only clears the flag. Later calls log the stock list tab
                    // click.
                    if (isPageFirstSet) {
                        isPageFirstSet = !isPageFirstSet
                    } else {
                        CustomGroupLogger.onEvent(
                            EditCustomGroup.clickEditStockList()
                        )
                    }
                    // If a fragment with this tag already exists, it is shown and the previous one
                    // hidden. Otherwise a new stock list fragment is built from the position,
                    // callbacks and style, and added under the type's tag so later lookups find
                    // it.
                    supportFragmentManager.findFragmentByTag(nowType.tag)?.run {
                        addAndHideFragmentByType(transaction, this, beforeType)
                    } ?: let {
                        transaction.add(
                            R.id.edit_customGroup_fragment_container_frameLayout,
                            nowType.getFragment(
                                EditStockListArgument(
                                    position,
                                    iSearchStock,
                                    iTransferStock,
                                    editCustomGroupViewStyle
                                )
                            ),
                            nowType.tag
                        )
                        transaction.commit()
                    }
                }
                is EditCustomGroupGroup -> {
                    if (isPageFirstSet) {
                        isPageFirstSet = !isPageFirstSet
                    } else {
                        CustomGroupLogger.onEvent(
                            EditCustomGroup.clickEditGroup()
                        )
                    }
                    supportFragmentManager.findFragmentByTag(nowType.tag)?.run {
                        addAndHideFragmentByType(transaction, this, beforeType)
                    } ?: let {
                        // The group fragment is first created on a tab switch, so the stock list
                        // fragment must be hidden here. Without this, both fragments would overlap
                        // in the container.
                        supportFragmentManager.findFragmentByTag(beforeType?.tag)?.run {
                            transaction.hide(this)
                        }
                        // The group fragment only needs the style, unlike the stock list fragment.
                        transaction.add(
                            R.id.edit_customGroup_fragment_container_frameLayout,
                            nowType.getFragment(
                                EditGroupArgument(editCustomGroupViewStyle)
                            ),
                            nowType.tag
                        )
                        transaction.commit()
                    }
                }
                else -> {}
            }
        }
    }

    /**
     * 隱藏上一個Fragment之後 顯示新的Fragment
     * @param transaction fragmentManager 的事物
     *
     * @param oldFragment 要顯示的Fragment
     */
    private fun addAndHideFragmentByType(transaction: FragmentTransaction, oldFragment: Fragment, beforeType: EditCustomGroupFragmentType?) {
        supportFragmentManager.findFragmentByTag(beforeType?.tag)?.run {
            transaction.hide(this)
        }
        // Hiding and showing, rather than replacing, keeps each fragment's views and edits alive
        // across tab switches.
        transaction.show(oldFragment)
        transaction.commit()
    }

    /**
     * 將股票轉移到其他群
     * @param commKey 要轉移的股票代碼
     *
     * @param targetDocNo 轉移的目標群
     *
     * @param fromDocNo 從哪一群轉移
     *
     */
    override fun transferEntryToAnotherGroup(commKey: String, targetDocNo: String, fromDocNo: String) {
        // Note the reordering. The interface supplies commKey, target and source, while the view
        // model takes source, target and commKey.
        editViewModel.transferStockToAnotherGroup(fromDocNo, targetDocNo, commKey)
    }

    /**
     * 取得編輯頁資料，其中包含群 Id、群名稱、群內股票列表
     * @return List<CustomGroupData>
     */
    override fun getCustomGroupData(): List<CustomGroupData> {
        // Returns an empty list until the view model has group data.
        return editViewModel.groupData.value ?: emptyList()
    }

    private inner class EditCustomGroupTabSelectedListener : TabLayout.OnTabSelectedListener {
        override fun onTabSelected(tab: TabLayout.Tab?) {
            if (tab == null) return
            // Closes the soft keyboard before the visible fragment changes, so it does not stay
            // open over the new tab.
            this@EditCustomGroupActivity.closeKeyBoard()
            // The previous type is taken as the other of the two tabs: position 0 gives getType(1)
            // and position 1 gives getType(0). A tab whose tag is not a fragment type returns
            // without switching.
            showFragmentByType(tab.tag as? EditCustomGroupFragmentType ?: return, EditCustomGroupFragmentType.getType((tab.position + 1) % 2))
        }

        /**
         * Nothing is needed on unselect, because hiding is done when the new tab is selected.
         */
        override fun onTabUnselected(tab: TabLayout.Tab?) {}

        /**
         * Reselecting the current tab does nothing, so no click is logged and no transaction runs.
         */
        override fun onTabReselected(tab: TabLayout.Tab?) {}

    }
}
