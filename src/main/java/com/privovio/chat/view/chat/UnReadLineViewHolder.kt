package com.privovio.chat.view.chat

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.privovio.integration.R

/** The line above the first unread message (its text is fixed in the layout). */
class UnReadLineViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    companion object {
        fun create(parent: ViewGroup): UnReadLineViewHolder = UnReadLineViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.chat_layout_unread_line_view_holder, parent, false)
        )
    }
}
