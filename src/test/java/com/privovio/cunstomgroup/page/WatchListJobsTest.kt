/*
 * Drives the watch-list screens under Robolectric with a paused main looper against a local test
 * server. Koin is built from the library's modules plus the app-side bindings declared inline.
 * setUp resets the shared in-memory group cache, starts Koin, points the backend Setting at the
 * server and signs in a guest whose memberId keys every groups() lookup. Because the looper is
 * paused, waitUntil idles it repeatedly until a condition holds, so both posted UI work and server
 * answers from other threads can land. The tests drive views by id through text and clicks, take
 * dialogs from ShadowDialog, check both the screen and the server's stored groups, and take each
 * activity down through its controller.
 */
package com.privovio.cunstomgroup.page

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.os.Parcel
import android.os.Parcelable
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.google.android.flexbox.FlexboxLayout
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.privovio.backend2.base.di.BACKEND2_SETTING
import com.privovio.backend2.base.model.setting.Setting
import com.privovio.backend2.di.backendServicesModule
import com.privovio.chipkstockholder.model.customgroup.CustomGroupSettingImpl
import com.privovio.chipkstockholder.model.customgroup.KeyNameRepositoryImpl
import com.privovio.chipkstockholder.view.layOutOnPhoneScreen
import com.privovio.chipkstockholder.view.visibleTexts
import com.privovio.cunstomgroup.R
import com.privovio.cunstomgroup.di.CUSTOM_GROUP_STOCK_KEY_NAME_REPOSITORY
import com.privovio.cunstomgroup.di.customGroupBaseModule
import com.privovio.cunstomgroup.di.customGroupDatabaseModule
import com.privovio.cunstomgroup.di.customGroupModelModule
import com.privovio.cunstomgroup.di.customGroupViewModelModules
import com.privovio.cunstomgroup.model.group.CustomGroupApi
import com.privovio.cunstomgroup.model.group.CustomGroupProvider
import com.privovio.cunstomgroup.model.group.ICustomGroupApi
import com.privovio.cunstomgroup.model.group.ICustomGroupProvider
import com.privovio.cunstomgroup.model.group.cache.CustomGroupCacheInMemoryImpl
import com.privovio.cunstomgroup.model.setting.CustomGroupSetting
import com.privovio.cunstomgroup.model.stockkeyanme.KeyNameRepository
import com.privovio.cunstomgroup.page.edit.EditCustomGroupActivity
import com.privovio.cunstomgroup.page.edit.ISearchStock
import com.privovio.cunstomgroup.page.search.SearchActivity
import com.privovio.cunstomgroup.page.singledata.IGoToSingleDataPage
import com.privovio.cunstomgroup.viewmodel.EditCustomGroupViewModel
import com.privovio.stubserver.StubServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.context.GlobalContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.LooperMode

/**
 * The watch-list jobs against the stand-in server, through the edit and search pages as the app
 * opens them: a group is created, renamed and deleted; groups are reordered by drag; a stock is
 * searched (popular list and history shown), added to a group and moved to another, shown with its name.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
@LooperMode(LooperMode.Mode.PAUSED)
class WatchListJobsTest {

    private val context: Context = ApplicationProvider.getApplicationContext()
    /**
     * Started when the test instance is built, so each test method gets its own server; tearDown
     * shuts it down.
     */
    private val server = StubServer().start()
    /**
     * Set in setUp from the guest sign-in; groups() reads the server's groups for this member.
     */
    private var memberId = 0L

    @Before
    fun setUp() {
        // The cache is a shared instance, so without this reset one test's groups could show up in
        // the next.
        CustomGroupCacheInMemoryImpl.instance.reset()
        startKoin {
            androidContext(context)
            modules(
                backendServicesModule,
                customGroupBaseModule,
                customGroupModelModule,
                customGroupDatabaseModule,
                customGroupViewModelModules,
                // What the app binds for the library (AppModelModule).
                module {
                    factory<CustomGroupSetting> { CustomGroupSettingImpl() }
                    factory<ICustomGroupApi> { CustomGroupApi(get()) }
                    single<ICustomGroupProvider> { CustomGroupProvider(get(), get()) }
                    single<KeyNameRepository>(CUSTOM_GROUP_STOCK_KEY_NAME_REPOSITORY) { KeyNameRepositoryImpl(Gson(), get()) }
                }
            )
        }
        // The Setting comes from the container just started, so the server must be pointed at it
        // after startKoin.
        val setting = GlobalContext.get().get<Setting>(BACKEND2_SETTING)
        server.pointAt(setting)
        // The guest sign-in happens per test, so every test starts with a member that has no
        // groups unless it creates them.
        memberId = server.signInGuest(setting).memberId
    }

    @After
    fun tearDown() {
        stopKoin()
        server.shutdown()
    }

    private fun waitUntil(done: () -> Boolean) {
        // A 15,000 ms budget, after which check throws IllegalStateException with "timed out".
        val deadline = System.currentTimeMillis() + 15_000
        while (!done()) {
            // Runs every task already posted to the paused main looper.
            shadowOf(Looper.getMainLooper()).idle()
            // Checked again right after idling, so a condition met by that work returns without
            // sleeping.
            if (done()) return
            check(System.currentTimeMillis() < deadline) { "timed out" }
            // The short sleep lets background threads, such as network calls, progress before the
            // next idle.
            Thread.sleep(20)
        }
    }

    private fun groups() = server.community.groups(memberId)

    /**
     * Only child views currently attached to the list are searched, so a row that is not laid out
     * is not found and the result is null.
     */
    private fun RecyclerView.rowWith(id: Int, text: String): View? =
        (0 until childCount).map { getChildAt(it) }.firstOrNull { (it.findViewById<android.widget.TextView>(id))?.text?.toString() == text }

    private fun latestDialog(activity: FragmentActivity): AlertDialog =
        activity.supportFragmentManager.fragments.filterIsInstance<DialogFragment>().last().dialog as AlertDialog

    /** The edit page, on its group tab. */
    private fun editPageOnTheGroupTab(): ActivityController<EditCustomGroupActivity> = Robolectric.buildActivity(
        EditCustomGroupActivity::class.java,
        EditCustomGroupActivity.createIntent(context, iSearchStock = NoSearch())
    ).setup().also { it.get().findViewById<TabLayout>(R.id.edit_customGroup_tabLayout).getTabAt(1)!!.select() }

    @Test
    fun aGroupIsCreatedRenamedAndDeleted() {
        val controller = editPageOnTheGroupTab()
        val activity = controller.get()
        // Waits until the group tab's views, with the add button, have been inflated.
        waitUntil { activity.findViewById<View>(R.id.add_group_button) != null }
        val list = activity.findViewById<RecyclerView>(R.id.edit_group_recyclerView)
        // a user looks at the page before adding: its first load of the groups has come in
        waitUntil { activity.getViewModel<EditCustomGroupViewModel>().groupData.value != null }

        activity.findViewById<View>(R.id.add_group_button).performClick()
        waitUntil { list.findViewById<EditText>(R.id.edit_group_name_editText) != null }
        // Leading and trailing spaces are trimmed, as the next wait on the trimmed name shows.
        list.findViewById<EditText>(R.id.edit_group_name_editText).setText("  長期持有 ")
        list.findViewById<View>(R.id.edit_group_name_complete_button).performClick()
        // Both the server and the list must show the new group before renaming.
        waitUntil { groups().size == 1 && list.rowWith(R.id.group_name_textView, "長期持有") != null }

        list.rowWith(R.id.group_name_textView, "長期持有")!!.findViewById<View>(R.id.rename_touch_view).performClick()
        waitUntil { list.findViewById<EditText>(R.id.edit_group_name_editText) != null }
        list.findViewById<EditText>(R.id.edit_group_name_editText).setText("存股")
        list.findViewById<View>(R.id.edit_group_name_complete_button).performClick()
        waitUntil { groups().single().name == "存股" && list.rowWith(R.id.group_name_textView, "存股") != null }

        list.rowWith(R.id.group_name_textView, "存股")!!.findViewById<View>(R.id.delete_touch_view).performClick()
        // Idling posts the delete confirmation, so getLatestDialog returns it.
        shadowOf(Looper.getMainLooper()).idle()
        (org.robolectric.shadows.ShadowDialog.getLatestDialog() as android.app.AlertDialog)
            .getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick()
        // Both the server and the adapter must be empty after the confirmation.
        waitUntil { groups().isEmpty() && list.adapter!!.itemCount == 0 }
        controller.pause().stop().destroy()
    }

    @Test
    fun aDraggedGroupOrderIsKept() {
        // The two groups exist on the server in this order before the page opens and loads them.
        server.community.createGroup(memberId, "半導體觀察", "Stock")
        server.community.createGroup(memberId, "航運", "Stock")
        val controller = editPageOnTheGroupTab()
        val activity = controller.get()
        waitUntil { activity.findViewById<RecyclerView>(R.id.edit_group_recyclerView)?.adapter?.itemCount == 2 }
        val list = activity.findViewById<RecyclerView>(R.id.edit_group_recyclerView)
        // Measures and lays out the window so the rows are attached and rowWith can find them.
        layOutOnPhoneScreen(activity.window.decorView)

        // 航運 is dragged by its handle above 半導體觀察 and dropped.
        val helper = (0 until list.itemDecorationCount).map { list.getItemDecorationAt(it) }.filterIsInstance<ItemTouchHelper>().single()
        // ItemTouchHelper keeps its callback in the private field mCallback; reflection reaches it
        // so the test can call onMove and clearView as a drag and drop would.
        val callback = ItemTouchHelper::class.java.getDeclaredField("mCallback").apply { isAccessible = true }.get(helper) as ItemTouchHelper.Callback
        val dragged = list.getChildViewHolder(list.rowWith(R.id.group_name_textView, "航運")!!)
        callback.onMove(list, dragged, list.getChildViewHolder(list.rowWith(R.id.group_name_textView, "半導體觀察")!!))
        // clearView ends the drag; the server's order is then expected to follow the screen.
        callback.clearView(list, dragged)
        layOutOnPhoneScreen(activity.window.decorView)
        assertEquals(listOf("航運", "半導體觀察"), visibleTexts(list))
        waitUntil { groups().map { it.name } == listOf("航運", "半導體觀察") }
        controller.pause().stop().destroy()
    }

    @Test
    fun aStockIsSearchedAddedToAGroupAndMovedToAnother() {
        // The returned groups are read again later, so their stocks reflect server changes.
        val first = server.community.createGroup(memberId, "自選一", "Stock")
        val second = server.community.createGroup(memberId, "自選二", "Stock")
        val opened = mutableListOf<String>()
        // The page object is Parcelable and CREATOR makes new instances, so the list lives in the
        // companion object, where every copy records into it.
        RecordingSingleDataPage.opened = opened

        val search = Robolectric.buildActivity(
            SearchActivity::class.java,
            SearchActivity.createIntent(context, 0, RecordingSingleDataPage())
        ).setup()
        val activity = search.get()

        // The popular list comes from the server's forum.
        waitUntil { activity.findViewById<FlexboxLayout>(R.id.hot_search_flexboxLayout).childCount > 0 }

        // Search 2330 and open it: it goes into the history.
        activity.findViewById<EditText>(R.id.search_editText).setText("2330")
        val results = activity.findViewById<RecyclerView>(R.id.search_recyclerView)
        // Results arrive asynchronously; the wait lasts until a row with key 2330 is shown.
        waitUntil { results.rowWith(R.id.search_entry_key_textView, "2330") != null }
        results.rowWith(R.id.search_entry_key_textView, "2330")!!.performClick()
        // The click opens the stock page through RecordingSingleDataPage at once, with no idle
        // needed.
        assertEquals(listOf("2330"), opened)
        // Emptying the search text brings the history list back.
        activity.findViewById<EditText>(R.id.search_editText).setText("")
        val history = activity.findViewById<RecyclerView>(R.id.search_history_recyclerView)
        waitUntil { history.rowWith(R.id.history_entry_key_textView, "2330") != null }

        // Add it to the first group from the history row.
        history.rowWith(R.id.history_entry_key_textView, "2330")!!.findViewById<View>(R.id.history_add_stock_touch_view).performClick()
        // Idling shows the add-stock dialog before it is read.
        shadowOf(Looper.getMainLooper()).idle()
        val addDialog = org.robolectric.shadows.ShadowDialog.getLatestDialog() as android.app.AlertDialog
        // The dialog lists both groups before confirming.
        waitUntil { addDialog.findViewById<RecyclerView>(R.id.custom_group_add_stock_choose_recyclerView).childCount == 2 }
        // No row is tapped before confirming, and the stock still ends up in the first group, as
        // the next wait checks.
        addDialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick()
        waitUntil { first.stocks == listOf("2330") }
        // The search page is taken down before the edit page opens.
        search.pause().stop().destroy()

        // Move it to the second group from the edit page.
        val edit = Robolectric.buildActivity(
            EditCustomGroupActivity::class.java,
            EditCustomGroupActivity.createIntent(context, 0, iSearchStock = NoSearch())
        ).setup()
        val editActivity = edit.get()
        // The row shows the stock's name from the server's key-name table.
        waitUntil {
            // Laid out again on each poll, because the rows and the name arrive asynchronously;
            // while the list is absent the let gives null, which never matches.
            layOutOnPhoneScreen(editActivity.window.decorView)
            editActivity.findViewById<RecyclerView>(R.id.edit_stockList_recyclerView)?.let(::visibleTexts) == listOf("2330", "台積電")
        }
        editActivity.findViewById<RecyclerView>(R.id.edit_stockList_recyclerView).rowWith(R.id.stock_key_textView, "2330")!!
            .findViewById<View>(R.id.transfer_touch_view).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val moveDialog = org.robolectric.shadows.ShadowDialog.getLatestDialog() as android.app.AlertDialog
        // The move dialog's text names both the stock and its key.
        assertTrue("將 台積電 2330 移至" in visibleTexts(moveDialog.window!!.decorView))
        val targets = moveDialog.findViewById<RecyclerView>(R.id.transfer_stock_choose_recyclerView)
        // Both groups are offered as targets.
        waitUntil { targets.childCount == 2 }
        targets.rowWith(R.id.customgroup_name_textView, "自選二")!!.performClick()
        // Idling applies the selection before the confirm button is pressed.
        shadowOf(Looper.getMainLooper()).idle()
        moveDialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick()
        // On the server, the stock has left the first group and is in the second.
        waitUntil { first.stocks.isEmpty() && second.stocks == listOf("2330") }
        // The provider's cache takes the move once the server's answer is back on the main thread.
        waitUntil { GlobalContext.get().get<ICustomGroupProvider>().getCacheData().single { it.docNo == second.id.toString() }.stockList == listOf("2330") }
        edit.pause().stop().destroy()
    }

    /** The edit page's search button is not used here. */
    class NoSearch : ISearchStock {
        /**
         * Returns an empty Intent; the search button is never pressed in these tests.
         */
        override fun onClickGoToSearchStock(currentActivityContext: Context, currentFocusTabIndex: Int) = Intent()
        override fun describeContents() = 0
        /**
         * Nothing is written to the parcel; CREATOR just builds a new NoSearch.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) = Unit

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<NoSearch> {
                override fun createFromParcel(source: Parcel) = NoSearch()
                override fun newArray(size: Int) = arrayOfNulls<NoSearch>(size)
            }
        }
    }

    /** Records the stocks whose page the search opens. */
    class RecordingSingleDataPage : IGoToSingleDataPage {
        override fun onClick(activity: Activity, key: String, name: String) {
            // Appends to the shared companion list, which each test replaces first.
            opened += key
        }

        override fun describeContents() = 0
        override fun writeToParcel(dest: Parcel, flags: Int) = Unit

        companion object {
            /**
             * Replaced at the start of the search test with that test's own list.
             */
            var opened = mutableListOf<String>()

            @JvmField
            val CREATOR = object : Parcelable.Creator<RecordingSingleDataPage> {
                override fun createFromParcel(source: Parcel) = RecordingSingleDataPage()
                override fun newArray(size: Int) = arrayOfNulls<RecordingSingleDataPage>(size)
            }
        }
    }
}
