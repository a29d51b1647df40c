/*
 * Shows one group's stocks with delete, move-to-group and drag handles, and passes each action to
 * IUpdateStockList together with the group's docNo. A row's name comes from keyNameMap when the
 * map has the stock's key, and otherwise from the entry's own commName, so rows are redrawn when
 * onKeyNameMapGet delivers the map. Drag moves swap entries in the list, and the drop sends the
 * whole key order through sortStockInGroup.
 */
package com.privovio.cunstomgroup.recyclerview.edit.stocklist

import android.annotation.SuppressLint
import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.privovio.cunstomgroup.R
import com.privovio.cunstomgroup.model.stockkeyanme.StockKeyName
import com.privovio.cunstomgroup.page.edit.IUpdateStockList
import com.privovio.cunstomgroup.recyclerview.IItemTouchListener
import com.privovio.cunstomgroup.stylesetting.edit.EditCustomGroupViewStyle
import java.util.Collections

/**
 * The stock of group [docNo] on the edit page: delete, move to another group, and drag to sort.
 */
class EditStockListAdapter(
    private val docNo: String,
    private val entries: MutableList<EditStockEntry>,
    private val onEditStockListListener: IUpdateStockList,
    private val editStockCellStyle: EditCustomGroupViewStyle.EditStockCellStyle
) : RecyclerView.Adapter<EditStockListAdapter.Holder>(), IItemTouchListener {

    /**
     * Empty until onKeyNameMapGet is called; each call replaces the whole map rather than adding
     * to it.
     */
    private var keyNameMap: Map<String, StockKeyName> = emptyMap()

    @SuppressLint("NotifyDataSetChanged")
    fun onListChange(list: List<EditStockEntry>) {
        entries.clear()
        entries.addAll(list)
        notifyDataSetChanged()
    }

    @SuppressLint("NotifyDataSetChanged")
    fun onKeyNameMapGet(map: Map<String, StockKeyName>) {
        keyNameMap = map
        notifyDataSetChanged()
    }

    private fun nameOf(entry: EditStockEntry): String =
        keyNameMap[entry.commKey]?.name ?: entry.commName

    override fun getItemCount(): Int = entries.size

    override fun onItemMove(fromPosition: Int, toPosition: Int): Boolean {
        // Out-of-range positions (such as -1) or an unchanged position return false, so the drag
        // counts no move and no sort is sent.
        if (fromPosition !in entries.indices || toPosition !in entries.indices || fromPosition == toPosition) return false
        Collections.swap(entries, fromPosition, toPosition)
        notifyItemMoved(fromPosition, toPosition)
        return true
    }

    override fun onItemDrop() {
        // Sends every key in the current order; for example, dragging C above B in [A, B, C] sends
        // [A, C, B].
        onEditStockListListener.sortStockInGroup(docNo, entries.map { it.commKey })
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.layout_edit_stocklist_holder, parent, false))

    @SuppressLint("ClickableViewAccessibility")
    override fun onBindViewHolder(holder: Holder, position: Int) {
        val entry = entries[position]
        val context = holder.itemView.context
        // The resolved name is also passed to the delete and transfer dialogs, so they show the
        // same name as the row.
        val name = nameOf(entry)
        val textColor = ContextCompat.getColor(context, editStockCellStyle.textColor)
        holder.key.text = entry.commKey
        holder.key.setTextColor(textColor)
        holder.name.text = name
        holder.name.setTextColor(textColor)
        val tint = ColorStateList.valueOf(ContextCompat.getColor(context, editStockCellStyle.iconColor))
        listOf(holder.delete, holder.transfer, holder.move).forEach { it.imageTintList = tint }
        // The delete and transfer taps use the entry bound to this holder; a drag moves the holder
        // together with its entry, so the two still match.
        holder.deleteTouch.setOnClickListener { onEditStockListListener.showDeleteDialog(docNo, entry.commKey, name) }
        holder.transferTouch.setOnClickListener { onEditStockListListener.showTransferDialog(entry.commKey, name) }
        // A touch down on the handle starts the drag; returning false lets the touch reach the
        // view as well.
        holder.moveTouch.setOnTouchListener { _, event ->
            if (event.actionMasked == MotionEvent.ACTION_DOWN) onEditStockListListener.startDrag(holder)
            false
        }
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val key: TextView = view.requireViewById(R.id.stock_key_textView)
        val name: TextView = view.requireViewById(R.id.stock_name_textView)
        val delete: ImageView = view.requireViewById(R.id.delete_imageView)
        val deleteTouch: View = view.requireViewById(R.id.delete_touch_view)
        val transfer: ImageView = view.requireViewById(R.id.transfer_imageView)
        val transferTouch: View = view.requireViewById(R.id.transfer_touch_view)
        val move: ImageView = view.requireViewById(R.id.move_imageView)
        val moveTouch: View = view.requireViewById(R.id.move_touch_view)
    }
}
