/*
 * Shows the notify-when-answered row in one of two states and reports a tap on the active text as
 * NotifyUserWhenAnswered.
 */
package com.privovio.discussblock.view.question.viewholder

import android.view.View
import android.view.ViewGroup

import com.privovio.discussblock.R
import com.privovio.discussblock.databinding.ItemNotifyUserBinding
import com.privovio.discussblock.extension.inflate
import com.privovio.discussblock.view.question.viewitem.NotifyUser
import com.privovio.discussblock.view.question.viewitem.QuestionListItem

/**
 * 是否提醒已回答
 *  */
class NotifyUserViewHolder(viewGroup: ViewGroup) :
    QuestionViewHolder(viewGroup.inflate(R.layout.item_notify_user)) {

    private val binding = ItemNotifyUserBinding.bind(itemView)

    init {
        binding.notifyUserTextView.setOnClickListener {
            sendArticleEvent(ArticleEvent.NotifyUserWhenAnswered)
        }
    }

    /**
     * Exactly one of the two text views is visible: when isClicked is true the clicked text shows,
     * and when false the tappable one shows; items that are not NotifyUser leave both as they
     * were.
     */
    override fun bind(questionItem: QuestionListItem) {
        (questionItem as? NotifyUser)?.apply {
            binding.notifyUserTextView.visibility = if (isClicked) View.GONE else View.VISIBLE
            binding.clickedNotifyUserTextView.visibility =
                if (isClicked) View.VISIBLE else View.GONE
        }
    }
}
