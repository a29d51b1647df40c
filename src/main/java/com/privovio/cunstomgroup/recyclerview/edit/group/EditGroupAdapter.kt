/*
 * Shows the groups as rows of two kinds, chosen by each entry's isEditing flag: a normal row with
 * rename, delete and drag handles, and an edit row with a text field and a complete button. Rename
 * turns a row into an edit row; finishing checks the name with checkGroupName and passes an add or
 * rename to IUpdateGroup. A new row, marked by an empty docNo, is always removed from the list
 * when its edit ends, and the adapter never inserts the added group itself. Drag moves swap
 * entries in data, and the drop sends the new docNo order.
 */
package com.privovio.cunstomgroup.recyclerview.edit.group

import android.annotation.SuppressLint
import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.privovio.cunstomgroup.R
import com.privovio.cunstomgroup.page.edit.IUpdateGroup
import com.privovio.cunstomgroup.recyclerview.IItemTouchListener
import com.privovio.cunstomgroup.stylesetting.edit.EditCustomGroupViewStyle
import java.util.Collections

/**
 * The group list of the edit page: rename, delete and drag each group; [onGroupAdd] appends a row
 * in which the new group is named. One row is edited at a time.
 */
class EditGroupAdapter(
    private val data: MutableList<EditGroupEntry>,
    private val iUpdateGroup: IUpdateGroup,
    private val editGroupCellStyle: EditCustomGroupViewStyle.EditGroupCellStyle
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), IItemTouchListener {

    override fun getItemCount(): Int = data.size

    /**
     * The view type follows the entry, so a change of isEditing plus notifyItemChanged swaps the
     * row's layout.
     */
    override fun getItemViewType(position: Int): Int = if (data[position].isEditing) TYPE_EDIT else TYPE_NORMAL

    /** Shows the groups (any row being edited is dropped). */
    @SuppressLint("NotifyDataSetChanged")
    fun onListChange(list: List<EditGroupEntry>) {
        data.clear()
        data.addAll(list)
        notifyDataSetChanged()
    }

    /** Appends a row for naming a new group, unless one is being edited. */
    fun onGroupAdd() {
        // Only one row is edited at a time, so a second add during an edit does nothing.
        if (data.any { it.isEditing }) return
        // The empty docNo marks this row as a new group; finishEditing removes it and onItemDrop
        // leaves it out.
        data.add(EditGroupEntry(docNo = "", docName = "", isEditing = true))
        notifyItemInserted(data.size - 1)
    }

    override fun onItemMove(fromPosition: Int, toPosition: Int): Boolean {
        // Out-of-range positions, such as NO_POSITION (-1) for a row being removed, or an
        // unchanged position return false, so ItemTouchHelperCallback counts no move and reports
        // no drop.
        if (fromPosition !in data.indices || toPosition !in data.indices || fromPosition == toPosition) return false
        Collections.swap(data, fromPosition, toPosition)
        notifyItemMoved(fromPosition, toPosition)
        return true
    }

    override fun onItemDrop() {
        // Only rows with a docNo are sent, so a new row still being named is not part of the
        // order.
        iUpdateGroup.sortGroup(data.filter { it.docNo.isNotEmpty() }.map { it.docNo })
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == TYPE_EDIT) {
            EditHolder(inflater.inflate(R.layout.layout_edit_group_edit_holder, parent, false))
        } else {
            GroupHolder(inflater.inflate(R.layout.layout_edit_group_holder, parent, false))
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val entry = data[position]
        val context = holder.itemView.context
        val iconTint = ColorStateList.valueOf(ContextCompat.getColor(context, editGroupCellStyle.iconColor))
        when (holder) {
            is GroupHolder -> {
                holder.name.text = entry.docName
                holder.name.setTextColor(ContextCompat.getColor(context, editGroupCellStyle.textColor))
                listOf(holder.rename, holder.delete, holder.move).forEach { it.imageTintList = iconTint }
                // The position is read when tapped rather than at bind time, because dragging
                // moves rows without rebinding them.
                holder.renameTouch.setOnClickListener { startEditing(holder.bindingAdapterPosition) }
                holder.deleteTouch.setOnClickListener { iUpdateGroup.deleteGroup(entry.docNo, entry.docName) }
                // A touch down on the handle starts the drag, since long-press drag is off in
                // ItemTouchHelperCallback; returning false lets the touch reach the view as well.
                holder.moveTouch.setOnTouchListener { _, event ->
                    if (event.actionMasked == MotionEvent.ACTION_DOWN) iUpdateGroup.startDrag(holder)
                    false
                }
            }
            is EditHolder -> {
                holder.editText.setText(entry.docName)
                // Puts the cursor after the current name.
                holder.editText.setSelection(holder.editText.text.length)
                holder.editText.setTextColor(ContextCompat.getColor(context, editGroupCellStyle.textColor))
                holder.editText.setHintTextColor(ContextCompat.getColor(context, editGroupCellStyle.hintTextColor))
                holder.complete.setTextColor(ContextCompat.getColor(context, editGroupCellStyle.completeTextColor))
                // The position is read when the edit is finished, since rows may have moved after
                // this row was bound.
                val finish = { finishEditing(holder.bindingAdapterPosition, holder.editText.text.toString()) }
                holder.complete.setOnClickListener { finish() }
                holder.editText.setOnEditorActionListener { _, actionId, _ ->
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        finish()
                        true
                    } else {
                        false
                    }
                }
                // The field goes to the page on every bind of an edit row.
                iUpdateGroup.startEdit(holder.editText)
            }
        }
    }

    private fun startEditing(position: Int) {
        // Ignores a rename tap while another row is being edited, and one from a row that is no
        // longer in the list.
        if (position !in data.indices || data.any { it.isEditing }) return
        data[position] = data[position].copy(isEditing = true)
        notifyItemChanged(position)
    }

    /**
     * Ends the edit of row [position]: a valid name adds the new group or renames the group; an
     * invalid or unchanged name leaves things as they were (a new row is dropped).
     */
    private fun finishEditing(position: Int, input: String) {
        if (position !in data.indices) return
        val entry = data[position]
        // Only the other rows' names count, so keeping a group's own name passes the check while
        // taking another group's name fails it.
        val others = data.filterIndexed { index, _ -> index != position }.map { it.docName }
        val name = checkGroupName(input, others)
        // endEdit is called before the list changes, whether or not the name is valid.
        iUpdateGroup.endEdit()
        if (entry.docNo.isEmpty()) {
            data.removeAt(position)
            notifyItemRemoved(position)
            if (name != null) iUpdateGroup.addGroup(name)
        } else {
            data[position] = entry.copy(isEditing = false)
            notifyItemChanged(position)
            // The rename is sent only for a changed name; for example, " Tech " on a group named
            // Tech trims to Tech, so no call is made.
            if (name != null && name != entry.docName) iUpdateGroup.renameGroup(entry.docNo, name)
        }
    }

    class GroupHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.requireViewById(R.id.group_name_textView)
        val rename: ImageView = view.requireViewById(R.id.rename_imageView)
        val renameTouch: View = view.requireViewById(R.id.rename_touch_view)
        val delete: ImageView = view.requireViewById(R.id.delete_imageView)
        val deleteTouch: View = view.requireViewById(R.id.delete_touch_view)
        val move: ImageView = view.requireViewById(R.id.move_imageView)
        val moveTouch: View = view.requireViewById(R.id.move_touch_view)
    }

    class EditHolder(view: View) : RecyclerView.ViewHolder(view) {
        val editText: EditText = view.requireViewById(R.id.edit_group_name_editText)
        val complete: Button = view.requireViewById(R.id.edit_group_name_complete_button)
    }

    companion object {
        private const val TYPE_NORMAL = 0
        private const val TYPE_EDIT = 1

        /** Longest group name, in characters. */
        const val MAX_GROUP_NAME_LENGTH = 12

        /**
         * The group name to use for [input], or null when it may not be used: it is trimmed, and
         * must not be empty, longer than [MAX_GROUP_NAME_LENGTH] or the name of another group.
         */
        @JvmStatic
        fun checkGroupName(input: String, otherNames: List<String>): String? {
            // For example, "  My list  " trims to "My list" (7 characters) and passes, while a
            // 13-character name or a blank input gives null.
            val name = input.trim()
            if (name.isEmpty() || name.length > MAX_GROUP_NAME_LENGTH) return null
            // The match is exact and case-sensitive, so "abc" and "ABC" can both exist.
            if (otherNames.any { it == name }) return null
            return name
        }
    }
}
