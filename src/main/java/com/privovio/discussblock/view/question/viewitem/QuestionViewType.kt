/*
 * Maps each kind of question-screen row to a fixed int for the adapter and back again, and builds
 * the view holder that draws each kind.
 */
package com.privovio.discussblock.view.question.viewitem

import android.view.ViewGroup
import com.privovio.discussblock.view.question.viewholder.AnswerHeaderViewHolder
import com.privovio.discussblock.view.question.viewholder.AnswerViewHolder
import com.privovio.discussblock.view.question.viewholder.MainQuestionViewHolder
import com.privovio.discussblock.view.question.viewholder.NotifyUserViewHolder
import com.privovio.discussblock.view.question.viewholder.QuestionViewHolder

/**
 * The kinds of row of the question screen, with the view holder of each.
 */
enum class QuestionViewType(val value: Int) {
    /**
     * These ints must stay distinct, because fromInt returns the first entry that matches.
     */
    Question(0),
    AnswerHeader(1),
    Answer(2),
    NotifyUser(3);

    fun createViewHolder(parent: ViewGroup): QuestionViewHolder = when (this) {
        Question -> MainQuestionViewHolder(parent)
        AnswerHeader -> AnswerHeaderViewHolder(parent)
        Answer -> AnswerViewHolder(parent)
        NotifyUser -> NotifyUserViewHolder(parent)
    }

    companion object {
        /**
         * Reverses value. An int with no entry throws IllegalArgumentException, for example
         * fromInt(4).
         */
        fun fromInt(value: Int): QuestionViewType =
            values().firstOrNull { it.value == value } ?: throw IllegalArgumentException("Unknown view type $value")
    }
}
