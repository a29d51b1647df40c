package com.privovio.discussblock.view.question.viewitem

/**
 * The row above the answers: their count, and the hint to like the best answer once they can be
 * read.
 */
data class AnswerHeader(
    val answerCount: Int,
    val isUnlock: Boolean
) : QuestionListItem {
    override val viewType: QuestionViewType = QuestionViewType.AnswerHeader
    override val id: Long = ANSWER_HEADER_ID

    val showLikeHint: Boolean
        get() = isUnlock && answerCount > 0

    private companion object {
        const val ANSWER_HEADER_ID = -1L
    }
}
