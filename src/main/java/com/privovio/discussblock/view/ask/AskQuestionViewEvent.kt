/*
 * Defines the one-off instructions the ask-question ViewModel sends to its screen. Cases without
 * data are singleton objects, while Toast and CreateQuestionFailed carry a payload and render it
 * themselves through show(context).
 */
package com.privovio.discussblock.view.ask

import android.content.Context
import com.privovio.discussblock.view.getForumErrorDialogMessage
import com.privovio.discussblock.view.getForumErrorDialogTitle
import com.privovio.discussblock.view.NOT_REACH_LV3_ERROR_CODE
import com.privovio.discussblock.view.showBaseForumErrorDialog
import com.privovio.discussblock.view.showLuxuriousForumErrorDialog

sealed class AskQuestionViewEvent {

    object ShowBackDialog : AskQuestionViewEvent()

    object FinishActivity : AskQuestionViewEvent()

    object PickPicture : AskQuestionViewEvent()

    object ShowCreateQuestionDialog : AskQuestionViewEvent()

    data class Toast(val message: String) : AskQuestionViewEvent() {

        fun show(context: Context) {
            // Fully qualified because the enclosing Toast case shadows android.widget.Toast inside
            // this class.
            android.widget.Toast.makeText(context, message, android.widget.Toast.LENGTH_SHORT).show()
        }
    }

    object CreatingQuestion : AskQuestionViewEvent()

    object CreateQuestionSuccess : AskQuestionViewEvent()

    data class CreateQuestionFailed(val errorCode: Int) : AskQuestionViewEvent() {

        fun show(context: Context) {
            // NOT_REACH_LV3_ERROR_CODE gets the luxurious dialog with an action-specific title;
            // every other code falls back to the base dialog with the generic title.
            when (errorCode) {
                NOT_REACH_LV3_ERROR_CODE -> showLuxuriousForumErrorDialog(
                    context,
                    errorTitle = getForumErrorDialogTitle(errorCode, "提問"),
                    errorMessage = getForumErrorDialogMessage(errorCode)
                )
                else -> showBaseForumErrorDialog(
                    context,
                    getForumErrorDialogTitle(errorCode),
                    getForumErrorDialogMessage(errorCode)
                )
            }
        }
    }
}
