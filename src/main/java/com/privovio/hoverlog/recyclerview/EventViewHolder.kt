/*
 * Binds one ShowEvent into a RecyclerView row. It fills in the name and parameter text, and hides
 * the parameter block when there is no parameter. It also tints all four labels with the color
 * resource of the event's type.
 */
package com.privovio.hoverlog.recyclerview

import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.privovio.hoverlog.databinding.ItemEventNotificationToastBinding

class EventViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    val binding = ItemEventNotificationToastBinding.bind(view)

    fun onBind(item: ShowEvent) {
        // A blank or whitespace-only param sets the parameter layout to GONE, so the row takes no
        // space for it.
        binding.logParamsConstraintLayout.visibility = when (item.param.isNotBlank()) {
            true -> View.VISIBLE
            else -> View.GONE
        }
        val color = ContextCompat.getColor(itemView.context, item.eventType.color)

        binding.logEventTextView.text = item.name
        binding.logEventParamsTextView.text = item.param

        listOf<TextView>(
            binding.logEventTextView,
            binding.logEventParamsTextView,
            binding.logEventEventInfoTextView,
            binding.logEventParamsInfoTextView
        ).forEach {
            it.setTextColor(color)
        }
    }
}
