/*
 * Fills the answer header row with the reply count text and shows or hides the best-answer hint,
 * taking both values from an AnswerHeader item.
 */
package com.privovio.discussblock.view.question.viewholder

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.privovio.discussblock.R
import com.privovio.discussblock.extension.inflate
import com.privovio.discussblock.view.question.viewitem.AnswerHeader
import com.privovio.discussblock.view.question.viewitem.QuestionListItem

class AnswerHeaderViewHolder(viewGroup: ViewGroup) : QuestionViewHolder(
    viewGroup.inflate(R.layout.item_answer_header)
) {
    /**
     * Any other item type is ignored, and the views keep whatever was last bound.
     */
    override fun bind(questionItem: QuestionListItem) {
        (questionItem as? AnswerHeader)?.let { answerHeader ->
            with(itemView) {
                findViewById<TextView>(R.id.answer_count_textView)!!.text =
                    context.getString(R.string.reply_count, answerHeader.answerCount)

                // GONE rather than INVISIBLE, so the hint takes no space when showLikeHint is
                // false.
                findViewById<LinearLayout>(R.id.choice_best_answer_hint_linearLayout)!!.visibility =
                    if (answerHeader.showLikeHint) View.VISIBLE else View.GONE
            }
        }
    }
}
