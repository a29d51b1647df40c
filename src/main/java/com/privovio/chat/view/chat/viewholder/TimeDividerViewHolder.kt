/*
 * Inflates and binds the day divider row. It formats the divider's time in milliseconds as
 * year/month/day with the weekday, in Taipei time. Because the zone is fixed, the day boundary
 * shown does not depend on the device's own time zone.
 */
package com.privovio.chat.view.chat.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.privovio.chat.model.variable.ChatMessage
import com.privovio.integration.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/** The date line above a day's first message. */
class TimeDividerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val text: TextView = itemView.findViewById(R.id.time_divider_chat_textview)
    /**
     * Each holder builds its own formatter once and reuses it for every bind.
     */
    private val format = SimpleDateFormat("yyyy/MM/dd (EEE)", Locale.TAIWAN).apply {
        timeZone = TimeZone.getTimeZone("Asia/Taipei")
    }

    fun onBind(data: ChatMessage.MessageDayDivider) {
        text.text = format.format(Date(data.time))
    }

    companion object {
        fun create(parent: ViewGroup): TimeDividerViewHolder = TimeDividerViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.chat_layout_time_divider, parent, false)
        )
    }
}
