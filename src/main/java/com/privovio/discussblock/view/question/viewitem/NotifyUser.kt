package com.privovio.discussblock.view.question.viewitem

/**
 * The row shown when the question has no answer yet, offering to notify the user of the first.
 */
data class NotifyUser(
    val isUnlock: Boolean,
    val isClicked: Boolean = false
) : QuestionListItem {
    override val viewType: QuestionViewType = QuestionViewType.NotifyUser
    override val id: Long = NOTIFY_USER_ID

    private companion object {
        const val NOTIFY_USER_ID = -2L
    }
}
