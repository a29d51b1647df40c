package com.privovio.hoverlog.hover

import android.view.View

/**
 * The sections of a hover menu, each a tab with its content.
 */
abstract class HoverMenu {

    abstract fun getId(): String

    abstract fun getSectionCount(): Int

    abstract fun getSection(index: Int): Section?

    abstract fun getSection(sectionId: SectionId): Section?

    abstract fun getSections(): List<Section>

    data class SectionId(val id: String)

    class Section(val id: SectionId, val tabView: View, val content: Content)
}
