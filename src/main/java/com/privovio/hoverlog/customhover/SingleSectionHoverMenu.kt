/*
 * Builds a hover menu with exactly one section: an icon tab paired with a HoverMenuScreen. Four
 * per-type log flags start from shared preferences, and the screen's callbacks then overwrite
 * them. The section lookups return it only for index 0 or for its own id, and null otherwise.
 */
package com.privovio.hoverlog.customhover

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.privovio.hoverlog.R
import com.privovio.hoverlog.hover.Content
import com.privovio.hoverlog.hover.HoverMenu

class SingleSectionHoverMenu(context: Context) : HoverMenu() {
    var isLogFirebase = true
        private set
    var isLogUserBehavior = true
        private set
    var isLogTrialCheck = true
        private set
    var isLogAppsFlyer = true
        private set

    private val mSection: Section

    /**
     * These flags are the menu's own copies. HoverSingleService filters events by reading the
     * preferences directly, not these fields.
     */
    init {
        val instance = HoverSharedPreferenceManager.getInstance(context)
        isLogFirebase = instance.isLogFirebase
        isLogUserBehavior = instance.isLogUserBehavior
        isLogTrialCheck = instance.isLogTrialCheck
        isLogAppsFlyer = instance.isLogAppsFlyer
        // The fixed SectionId("1") is what getSection(sectionId) compares against.
        mSection = Section(
            SectionId("1"),
            createTabView(context), createScreen(context)
        )
    }

    private fun createTabView(context: Context): View {
        val tabView = ImageView(context)
        tabView.setImageResource(R.drawable.hover_icon)
        // FIT_XY stretches the icon to the tab's bounds without keeping its aspect ratio.
        tabView.scaleType = ImageView.ScaleType.FIT_XY
        return tabView
    }

    private fun createScreen(context: Context): Content {
        // Each lambda sets one flag. Because the setters are private, only init and these
        // callbacks change the flags.
        return HoverMenuScreen(
            context,
            { isLogFirebase = it },
            { isLogUserBehavior = it },
            { isLogTrialCheck = it },
            { isLogAppsFlyer = it }
        )
    }

    override fun getId(): String {
        return "singlesectionmenu"
    }

    override fun getSection(index: Int): Section? {
        return if (index == 0) mSection else null
    }

    override fun getSection(sectionId: SectionId): Section? {
        return if (sectionId == mSection.id) mSection else null
    }

    override fun getSectionCount(): Int {
        return 1
    }

    override fun getSections(): List<Section> {
        return listOf(mSection)
    }
}
