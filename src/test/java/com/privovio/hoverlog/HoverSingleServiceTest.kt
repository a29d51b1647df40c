/*
 * Starts HoverSingleService under Robolectric and finds the HoverView it adds to the window
 * manager. The test checks that the floating menu starts collapsed with one section, that a tap on
 * the first tab expands it, and that unticking the Firebase log box is written through
 * HoverSharedPreferenceManager.
 */
package com.privovio.hoverlog

import android.app.Application
import android.content.Context
import android.view.WindowManager
import android.widget.CheckBox
import androidx.test.core.app.ApplicationProvider
import com.privovio.hoverlog.customhover.HoverSharedPreferenceManager
import com.privovio.hoverlog.customhover.HoverSingleService
import com.privovio.hoverlog.hover.HoverView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowWindowManagerImpl
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class HoverSingleServiceTest {

    @Test
    fun startedServiceFloatsItsMenuAndATabTapShowsTheLogSwitches() {
        // Runs onCreate, then onStartCommand with flags 0 and start id 1.
        Robolectric.buildService(HoverSingleService::class.java).create().startCommand(0, 1)
        val context = ApplicationProvider.getApplicationContext<Context>()
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        // single() fails unless the service added exactly one HoverView.
        val hoverView = Shadow.extract<ShadowWindowManagerImpl>(windowManager).views.filterIsInstance<HoverView>().single()

        assertEquals(1, hoverView.menu!!.getSectionCount())
        assertFalse(hoverView.isExpanded)

        // The first child of the tab selector is the tab of the menu's only section.
        hoverView.findViewById<android.view.ViewGroup>(R.id.tabselector).getChildAt(0).performClick()
        assertTrue(hoverView.isExpanded)

        val firebase = hoverView.findViewById<CheckBox>(R.id.firebase_enable_checkbox)
        assertTrue(firebase.isChecked)
        // The click persists at once: the preference reads false straight after it.
        firebase.performClick()
        assertFalse(HoverSharedPreferenceManager.getInstance(context).isLogFirebase)
    }
}
