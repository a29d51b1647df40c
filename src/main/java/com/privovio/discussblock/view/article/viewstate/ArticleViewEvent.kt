/*
 * Models one-off outcomes that the article screen reacts to as a sealed hierarchy, so a when over
 * them can cover every case. Reply failures render their own error dialog from a Context. Delete
 * events pair the main article id with a fixed message, chosen by whether the deletion succeeded.
 */
package com.privovio.discussblock.view.article.viewstate

import android.content.Context
import com.privovio.discussblock.model.usecase.rating.TriggerFrom
import com.privovio.discussblock.view.getForumErrorDialogMessage
import com.privovio.discussblock.view.getForumErrorDialogTitle
import com.privovio.discussblock.view.NOT_REACH_LV3_ERROR_CODE
import com.privovio.discussblock.view.showBaseForumErrorDialog
import com.privovio.discussblock.view.showLuxuriousForumErrorDialog

sealed class ArticleViewEvent {

    data class Toast(val message: String) : ArticleViewEvent()

    object RedirectQuestion : ArticleViewEvent()

    object FollowFailed : ArticleViewEvent()

    object UnfollowFailed : ArticleViewEvent()

    data class ShowInviteAppRating(val triggerFrom: TriggerFrom) : ArticleViewEvent()

    object ArticleNotFound : ArticleViewEvent()

    object ReplyingArticle : ArticleViewEvent()

    data class ReplyArticleSuccess(
        val replyArticleId: Long,
        val newArticleId: Long
    ) : ArticleViewEvent()

    data class ReplyArticleFailed(
        val errorCode: Int
    ) : ArticleViewEvent() {
        /**
         * Both branches take the message from the error code; only the dialog style and the extra
         * title argument differ.
         */
        fun show(context: Context) {
            // This error code gets the luxurious dialog with a reply-specific title
            if (errorCode == NOT_REACH_LV3_ERROR_CODE) {
                showLuxuriousForumErrorDialog(
                    context = context,
                    errorTitle = getForumErrorDialogTitle(errorCode, "回覆"),
                    errorMessage = getForumErrorDialogMessage(errorCode)
                )
            } else {
                showBaseForumErrorDialog(
                    context = context,
                    errorTitle = getForumErrorDialogTitle(errorCode),
                    errorMessage = getForumErrorDialogMessage(errorCode)
                )
            }
        }

    }

    /**
     * Subclasses redeclare mainArticleId with override so their constructors own it, while message
     * is fixed by the Success or Failed branch rather than passed by callers.
     */
    sealed class Delete(
        open val mainArticleId: Long,
        open val message: String
    ) : ArticleViewEvent() {
        companion object {
            private const val DELETE_SUCCESS_MESSAGE = "刪除文章成功"
            private const val DELETE_FAILED_MESSAGE = "刪除文章失敗"
        }

        sealed class Success(
            override val mainArticleId: Long
        ) : Delete(
            mainArticleId = mainArticleId,
            message = DELETE_SUCCESS_MESSAGE
        ) {
            /**
             * Main and Reply carry identical data; only their type tells them apart in a when.
             */
            data class Main(override val mainArticleId: Long) : Success(mainArticleId)
            data class Reply(override val mainArticleId: Long) : Success(mainArticleId)
        }

        /**
         * Failed is not split like Success, so a failed delete carries only the main article id
         * and the failure message.
         */
        data class Failed(
            override val mainArticleId: Long
        ) : Delete(
            mainArticleId = mainArticleId,
            message = DELETE_FAILED_MESSAGE
        )
    }
}
