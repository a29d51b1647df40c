/*
 * Inflates one text row and forwards its taps as adapter positions to whichever listener was last
 * bound. The click handler is installed once in init and reads the mutable listener field at tap
 * time, so bind must run before a tap reaches anyone, and recycle makes taps do nothing.
 */
package com.privovio.discussblock.view.ask.quickinput

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.privovio.discussblock.R
import com.privovio.discussblock.extension.inflate

class QuickInputViewHolder(
    viewGroup: ViewGroup
) : RecyclerView.ViewHolder(viewGroup.inflate(R.layout.item_quick_input)) {

    interface OnClickListener {
        fun onClick(position: Int)
    }

    private val textView = itemView as TextView

    private var onClickListener: OnClickListener? = null

    init {
        textView.setOnClickListener {
            onClickListener?.onClick(adapterPosition)
        }
    }

    fun bind(text: String, onClickListener: OnClickListener) {
        this.onClickListener = onClickListener
        textView.text = text
    }

    fun recycle() {
        this.onClickListener = null
    }

}
