package com.privovio.hoverlog.hover

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.LinearLayout
import com.privovio.hoverlog.R

/**
 * The row of section tabs at the top of an expanded hover menu.
 */
class TabSelectorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    init {
        orientation = HORIZONTAL
    }

    /** Shows one tab a section; [onSelected] is called with the tapped one. */
    fun setSections(sections: List<HoverMenu.Section>, onSelected: (HoverMenu.Section) -> Unit) {
        removeAllViews()
        val size = resources.getDimensionPixelSize(R.dimen.hover_tab_size)
        val margin = resources.getDimensionPixelSize(R.dimen.hover_tab_margin)
        sections.forEach { section ->
            (section.tabView.parent as? ViewGroup)?.removeView(section.tabView)
            section.tabView.setOnClickListener { onSelected(section) }
            addView(section.tabView, LayoutParams(size, size).apply { setMargins(margin, margin, margin, margin) })
        }
    }
}
