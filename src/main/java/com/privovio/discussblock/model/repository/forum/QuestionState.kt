/*
 * Holds a question's point total, best answer id and interest count, plus a lazy EMPTY instance.
 */
package com.privovio.discussblock.model.repository.forum

data class QuestionState(
    val totalPoint: Int,
    val bestAnswerArticleId: Long,
    val interestedCount: Int
) {
    companion object {
        val EMPTY: QuestionState by lazy {
            emptyQuestionState()
        }
    }
}
