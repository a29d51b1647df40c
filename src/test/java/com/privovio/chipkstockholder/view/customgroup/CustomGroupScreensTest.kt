package com.privovio.chipkstockholder.view.customgroup

import androidx.recyclerview.widget.RecyclerView
import com.privovio.chipkstockholder.R
import com.privovio.chipkstockholder.view.AppUnderTest
import com.privovio.chipkstockholder.view.main.MainViewModel
import com.privovio.chipkstockholder.view.waitFor
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import com.privovio.chipkstockholder.HostTestRunner
import com.privovio.chipkstockholder.ShadowFacebookGraphRequests
import org.robolectric.annotation.Config

/** The watch-list page: the member's first group, as kept on the server, lists its stocks. */
@RunWith(HostTestRunner::class)
@Config(shadows = [ShadowFacebookGraphRequests::class])
class CustomGroupScreensTest {

    private val app = AppUnderTest()

    @After
    fun tearDown() = app.shutdown()

    @Test
    fun watchListPageShowsTheGroupsStocks() {
        app.server.community.createGroup(app.memberId, "自選一", "Stock", listOf("2330", "2454"))
        val page = app.host(CustomGroupFragment())
        // what MainActivity does as it opens: fetch the member's groups
        page.requireActivity().getViewModel<MainViewModel>().fetchCustomGroupFromServer()
        val shown = waitFor("the group's stocks") {
            val list: RecyclerView? = page.view?.findViewById(R.id.app_custom_group_single_recyclerView)
            // the rows the group's list holds (the plain host is too small to lay them out)
            (list?.adapter as? CustomGroupMainAdapter)?.currentList?.takeIf { it.isNotEmpty() }?.map { it.commKey }
        }
        assertEquals(listOf("2330", "2454"), shown.sorted())
    }
}
