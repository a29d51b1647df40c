/*
 * Binds one AddEntryChoose row. It colors the row and gives the switch a background that changes
 * with state, built from the style's three icons. A selectable row links its switch and row click
 * to the item's isSelected, while any other row disables the switch and shows the in-group notice.
 * Each bind sets every view property again, because recycled views keep the previous row's
 * listeners and state.
 */
package com.privovio.cunstomgroup.recyclerview.adddialog

import android.graphics.drawable.StateListDrawable
import android.view.View
import android.widget.Switch
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.privovio.cunstomgroup.R
import com.privovio.cunstomgroup.stylesetting.adddialog.CheckCellStyle

class AddEntryViewHolder(view:View): RecyclerView.ViewHolder(view) {


    fun onBind(position:Int, data:AddEntryChoose, cellStyle: CheckCellStyle){
        // Listeners are cleared first so that setting isChecked below cannot fire a previous row's
        // listener and write into another item.
        itemView.setOnClickListener(null)
        itemView.findViewById<Switch>(R.id.choose_check_switch).setOnCheckedChangeListener(null)
        itemView.setBackgroundColor(ContextCompat.getColor(itemView.context,cellStyle.backgroundColor))
        val hasCheckedDrawable = ContextCompat.getDrawable(itemView.context,cellStyle.hasCheckedIcon)
        val checkedDrawable = ContextCompat.getDrawable(itemView.context,cellStyle.choosingIcon)
        val unCheckedDrawable = ContextCompat.getDrawable(itemView.context,cellStyle.unChooseIcon)

        val stateListDrawable =  StateListDrawable()
        // StateListDrawable uses the first matching state in insertion order: a checked switch
        // shows choosingIcon, a disabled one hasCheckedIcon, and an enabled one unChooseIcon.
        stateListDrawable.addState(intArrayOf(android.R.attr.state_checked),checkedDrawable)
        stateListDrawable.addState(intArrayOf(-android.R.attr.state_enabled),hasCheckedDrawable)
        stateListDrawable.addState(intArrayOf(android.R.attr.state_enabled),unCheckedDrawable)
        itemView.findViewById<Switch>(R.id.choose_check_switch).background =stateListDrawable
        itemView.findViewById<TextView>(R.id.customgroup_name_textView).text = data.groupName

        if(data.canSelect){
            itemView.findViewById<Switch>(R.id.choose_check_switch).setOnCheckedChangeListener { _, isChecked ->
                data.isSelected = isChecked
            }
            // Tapping anywhere on the row flips the switch, which fires the listener above and
            // updates isSelected.
            itemView.setOnClickListener {
                val checked = itemView.findViewById<Switch>(R.id.choose_check_switch).isChecked
                itemView.findViewById<Switch>(R.id.choose_check_switch).isChecked = !checked
            }

            itemView.findViewById<Switch>(R.id.choose_check_switch).isEnabled = true
            // This runs after the listener is attached, so the listener only writes data's own
            // value back.
            itemView.findViewById<Switch>(R.id.choose_check_switch).isChecked =data.isSelected
            itemView.findViewById<TextView>(R.id.customgroup_name_textView)
                .setTextColor(ContextCompat.getColor(itemView.context,cellStyle.groupNameTextColor))
            itemView.findViewById<TextView>(R.id.has_in_group_info_textView).visibility = View.GONE
        }else{
            // Rows that cannot be selected are disabled and forced unchecked, so they show
            // hasCheckedIcon. With no listener attached, isChecked = false leaves the item's
            // isSelected unchanged.
            itemView.findViewById<Switch>(R.id.choose_check_switch).isEnabled = false
            itemView.findViewById<Switch>(R.id.choose_check_switch).setOnCheckedChangeListener(null)
            itemView.findViewById<Switch>(R.id.choose_check_switch).isChecked = false
            val hasInGroupTextColor = ContextCompat.getColor(itemView.context,cellStyle.hasInGroupInfoTextColor)
            itemView.findViewById<TextView>(R.id.customgroup_name_textView)
                .setTextColor(hasInGroupTextColor)
            itemView.findViewById<TextView>(R.id.has_in_group_info_textView).apply {
                setTextColor(hasInGroupTextColor)
                visibility = View.VISIBLE
            }

        }
    }


}
