package com.privovio.chipkstockholder.view.pickstock

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.privovio.chipkstockholder.R
import com.privovio.chipkstockholder.model.intent.Page
import com.privovio.chipkstockholder.view.AppUnderTest
import com.privovio.chipkstockholder.view.tap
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

/** The pick-stock page: its first type tab lists the stocks the server picks for it, and sorts them by a column. */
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
        // a tap on the stock column's title sorts the rows by code: the top row on the screen shows the highest
        val list = main.requireView().findViewById<RecyclerView>(R.id.app_pick_stock_single_recyclerView)
        tap(main.requireView().findViewById(R.id.app_stock_info_touch_view))
        waitFor("the rows sorted by code") {
            val code = list.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<TextView>(R.id.app_commKey_textView)
            code?.takeIf { IntArray(2).also(it::getLocationInWindow)[1] + it.height / 2 < it.rootView.height }?.text?.toString()?.takeIf { it == picked.max() }
        }
    }
}
