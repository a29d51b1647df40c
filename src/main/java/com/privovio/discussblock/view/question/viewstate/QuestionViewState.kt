/*
 * Immutable state of the question view; every field has a default, so `QuestionViewState()` gives
 * the starting state.
 */
package com.privovio.discussblock.view.question.viewstate

import com.privovio.discussblock.model.vo.WorkingState
import com.privovio.discussblock.view.question.viewitem.QuestionListItem

data class QuestionViewState(
    val workingState: WorkingState = WorkingState.Pending,
    val questionList: List<QuestionListItem> = emptyList(),
    val selectedImagePath: String = "",
    val isNeedAppRating: Boolean = false
)
