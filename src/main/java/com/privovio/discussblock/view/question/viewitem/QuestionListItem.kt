package com.privovio.discussblock.view.question.viewitem

/**
 * A row of the question screen.
 */
interface QuestionListItem {
    val viewType: QuestionViewType

    /** Stable id of the row: the article id for an article. */
    val id: Long
}
