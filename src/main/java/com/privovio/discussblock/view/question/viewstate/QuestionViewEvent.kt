/*
 * Events sent once to the question view, kept in a sealed hierarchy so a `when` over them must
 * cover every case. Most cases are plain markers. ReplyArticleFailed and Toast can also show
 * themselves on a given Context. ShowInviteAppRating carries a TriggerFrom value.
 */
package com.privovio.discussblock.view.question.viewstate

import android.content.Context
import com.privovio.discussblock.model.usecase.rating.TriggerFrom
import com.privovio.discussblock.view.getForumErrorDialogMessage
import com.privovio.discussblock.view.getForumErrorDialogTitle
import com.privovio.discussblock.view.NOT_REACH_LV3_ERROR_CODE
import com.privovio.discussblock.view.showBaseForumErrorDialog
import com.privovio.discussblock.view.showLuxuriousForumErrorDialog

sealed class QuestionViewEvent {
    object ReplyingArticle : QuestionViewEvent()
    object ReplyArticleSuccess : QuestionViewEvent()
    data class ReplyArticleFailed(val errorCode: Int) : QuestionViewEvent() {
        /**
         * Chooses the dialog from the error code, with the helper functions building the title and
         * message from that same code.
         */
        fun show(context: Context) {
            when (errorCode) {
                // This error code is shown with the luxurious forum dialog
                NOT_REACH_LV3_ERROR_CODE -> {
                    showLuxuriousForumErrorDialog(
                        context,
                        errorTitle = getForumErrorDialogTitle(errorCode, "回覆"),
                        errorMessage = getForumErrorDialogMessage(errorCode)
                    )
                }
                else -> {
                    // Any other code, including unknown ones, uses the base dialog, with a title
                    // built from the code alone and no extra label.
                    showBaseForumErrorDialog(
                        context,
                        getForumErrorDialogTitle(errorCode),
                        getForumErrorDialogMessage(errorCode)
                    )
                }
            }
        }
    }
    data class Toast(val message: String) : QuestionViewEvent() {
        fun show(context: Context) {
            // The fully qualified name is needed because this nested class is also named Toast and
            // would shadow the platform class.
            android.widget.Toast.makeText(context, message, android.widget.Toast.LENGTH_SHORT).show()
        }
    }

    object ArticleNotFound : QuestionViewEvent()
    object FollowFailed : QuestionViewEvent()
    object UnfollowFailed : QuestionViewEvent()
    data class ShowInviteAppRating(val triggerFrom: TriggerFrom) : QuestionViewEvent()

    object InterestedInFailed : QuestionViewEvent()
    object NotEnoughPoint : QuestionViewEvent()
}
