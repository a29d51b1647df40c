package com.privovio.chipkstockholder.view.pickstock

import androidx.recyclerview.widget.RecyclerView
import com.privovio.chipkstockholder.R
import com.privovio.chipkstockholder.model.intent.Page
import com.privovio.chipkstockholder.view.AppUnderTest
import com.privovio.chipkstockholder.view.layOutOnPhoneScreen
import com.privovio.chipkstockholder.view.waitFor
import com.privovio.stubserver.Dtno
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import com.privovio.chipkstockholder.HostTestRunner
import com.privovio.chipkstockholder.ShadowFacebookGraphRequests
import org.robolectric.annotation.Config

/** The pick-stock page: its first type tab lists the stocks the server picks for it. */
@RunWith(HostTestRunner::class)
@Config(shadows = [ShadowFacebookGraphRequests::class])
class PickStockScreensTest {

    private val app = AppUnderTest()

    @After
    fun tearDown() = app.shutdown()

    @Test
    fun pickStockPageListsStocksFromTheServer() {
        val main = app.host(PickStockMainFragment.newInstance(Page.PickStock.LongType.One))
        val picked = app.server.dtno.table(Dtno.PICK_STOCK_LONG_ONE, "")!!.data.map { it[0] }
        assertTrue(picked.isNotEmpty())
        val shown = waitFor("the first tab's list") {
            val l: RecyclerView? = main.requireView().findViewById<RecyclerView>(R.id.app_pick_stock_single_recyclerView)
            // the rows the page's list holds
            (l?.adapter as? PickStockDisplayAdapter)?.currentList?.takeIf { it.isNotEmpty() }?.map { it.commKey }
        }
        assertEquals(picked.sorted(), shown.sorted())
        // and lays out as rows
        val list = main.requireView().findViewById<RecyclerView>(R.id.app_pick_stock_single_recyclerView)
        layOutOnPhoneScreen(list)
        assertTrue(list.childCount > 0)
    }
}
