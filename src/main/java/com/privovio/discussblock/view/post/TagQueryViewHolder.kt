/*
 * Holder for the editable query row, whose root view is itself an EditText. Listeners set once in
 * init turn focus loss, each text change and backspace on empty text into item events. Bind runs
 * on each reuse and clears the text, takes focus and asks for the keyboard.
 */
package com.privovio.discussblock.view.post

import android.app.Activity
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.ViewGroup
import android.widget.EditText
import com.privovio.discussblock.R
import com.privovio.discussblock.extension.inflate
import com.privovio.discussblock.extension.showKeyboard

internal class TagQueryViewHolder(viewGroup: ViewGroup):
    StockTagItemViewHolder(viewGroup.inflate(R.layout.item_tag_query)) {

    init {
        val editText = itemView as EditText
        editText.setOnFocusChangeListener { view, hasFocus ->
            if (!hasFocus){
                sendItemEvent(ItemEvent.LostQueryFocus)
            }
        }
        editText.addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(
                charSequence: CharSequence?,
                i: Int,
                i1: Int,
                i2: Int
            ) {}

            override fun onTextChanged(
                charSequence: CharSequence?,
                i: Int,
                i1: Int,
                i2: Int
            ) {}

            // Fires on every edit, including the clearing in bind, so an empty Query is sent each
            // time the row is bound.
            override fun afterTextChanged(editable: Editable?) {
                sendItemEvent(ItemEvent.Query(editable.toString()))
            }
        })
        // Backspace on an empty query removes the last tag
        editText.setOnKeyListener { v, keyCode, event ->
            var consume = false
            // Only the key-down half counts, so one press removes one tag, and returning true
            // stops the EditText from handling the key itself.
            if (event.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DEL){
                if (editText.text.toString().isEmpty()){
                    sendItemEvent(ItemEvent.RemoveLastTag)
                    consume = true
                }
            }
            consume
        }
    }

    override fun bind(item: StockTagItem, onItemEventListener: (Int, ItemEvent) -> Unit) {
        super.bind(item, onItemEventListener)
        val editText = itemView as EditText
        editText.setText(null)
        editText.requestFocus()
        // The cast yields null when the context isn't an Activity, so showKeyboard is called on a
        // nullable receiver.
        val activity = itemView.context as? Activity
        activity.showKeyboard(itemView as? EditText)
    }
}
