/*
 * Builds the floating menu from two inflated layouts: one holds the tab row and content container,
 * the other a list of log events. Setting menu fills the tab row and selects the first section.
 * Tapping a tab expands a collapsed view, or switches sections when the view is already expanded.
 * expand and collapse toggle the content container and forward onShown or onHidden to the selected
 * section's content, so a content's callbacks follow its visibility. showLog replaces the whole
 * log list at once.
 */
package com.privovio.hoverlog.hover

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.privovio.hoverlog.R
import com.privovio.hoverlog.customhover.HoverSharedPreferenceManager
import com.privovio.hoverlog.databinding.LayoutLogShowContainerBinding
import com.privovio.hoverlog.databinding.ViewHoverMenuContentBinding
import com.privovio.hoverlog.recyclerview.EventViewHolder
import com.privovio.hoverlog.recyclerview.ShowEvent

/**
 * The floating hover menu: collapsed it is the first section's tab; tapped, it expands to the tabs and
 * the selected section's content. It also shows the latest log events above everything.
 */
class HoverView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    private val menuBinding = ViewHoverMenuContentBinding.inflate(LayoutInflater.from(context), this, true)
    /**
     * Both layouts attach to this FrameLayout in this order, so the log list is drawn over the
     * menu.
     */
    private val logBinding = LayoutLogShowContainerBinding.inflate(LayoutInflater.from(context), this, true)
    private val logAdapter = LogAdapter()
    private var selected: HoverMenu.Section? = null
    private var debugMode = false

    var isExpanded: Boolean = false
        private set

    /** The menu shown; setting it selects its first section. */
    var menu: HoverMenu? = null
        set(value) {
            field = value
            // A null menu gives an empty section list. That clears the tabs but leaves the
            // previous selection and its view in place.
            val sections = value?.getSections().orEmpty()
            menuBinding.tabselector.setSections(sections) { section ->
                if (isExpanded) select(section) else expand()
            }
            sections.firstOrNull()?.let { select(it) }
        }

    /** How long, in milliseconds, a log event stays shown. */
    val logExistTime: Long
        get() = HoverSharedPreferenceManager.getInstance(context).logExistTime

    init {
        logBinding.logShowItemRecyclerView.layoutManager = LinearLayoutManager(context)
        logBinding.logShowItemRecyclerView.adapter = logAdapter
    }

    fun expand() {
        isExpanded = true
        menuBinding.viewContentContainer.visibility = View.VISIBLE
        // Before any menu is set there is no selected content, and nothing is notified.
        selected?.content?.onShown()
    }

    fun collapse() {
        isExpanded = false
        menuBinding.viewContentContainer.visibility = View.GONE
        selected?.content?.onHidden()
    }

    /** In debug mode the menu's areas are outlined. */
    fun enableDebugMode(enable: Boolean) {
        debugMode = enable
        // Passing 0 makes the background transparent again.
        menuBinding.container.setBackgroundColor(if (enable) 0x33FF0000 else 0)
    }

    fun showLog(events: List<ShowEvent>) {
        logAdapter.submit(events)
    }

    private fun select(section: HoverMenu.Section) {
        // Tells the previously selected content it is hidden before replacing it.
        selected?.content?.onHidden()
        selected = section
        val container = menuBinding.viewContentContainer
        container.removeAllViews()
        // A content view may still sit in another parent. It is detached first because addView
        // throws for a view that already has a parent.
        val view = section.content.getView()
        (view.parent as? ViewGroup)?.removeView(view)
        // Fullscreen content fills the container's height; other content takes only the height it
        // needs.
        val height = if (section.content.isFullscreen()) LayoutParams.MATCH_PARENT else LayoutParams.WRAP_CONTENT
        container.addView(view, LayoutParams(LayoutParams.MATCH_PARENT, height))
        // Only an expanded menu announces the new content. When the menu is collapsed, expand
        // sends onShown later.
        if (isExpanded) section.content.onShown()
    }

    private class LogAdapter : RecyclerView.Adapter<EventViewHolder>() {
        private var events: List<ShowEvent> = emptyList()

        fun submit(newEvents: List<ShowEvent>) {
            events = newEvents
            // The whole list is swapped, so every row is rebound on each call.
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EventViewHolder =
            EventViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_event_notification_toast, parent, false))

        override fun onBindViewHolder(holder: EventViewHolder, position: Int) = holder.onBind(events[position])

        override fun getItemCount(): Int = events.size
    }
}
