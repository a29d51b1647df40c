/*
 * One-off forum screen events, declared as a sealed class so a when over ForumEvent can be
 * exhaustive. Toast and CreateArticleFailed carry their own show(context). The other events are
 * plain data for the observer to handle. CreateArticleFailed maps an error code to one of three
 * dialogs.
 */
package com.privovio.discussblock.view.list.viewstate

import android.content.Context
import com.privovio.discussblock.model.usecase.rating.TriggerFrom
import com.privovio.discussblock.view.*
import com.privovio.discussblock.view.dialog.SpeakPermissionNoPassAction
import org.koin.core.context.GlobalContext

sealed class ForumEvent {

    data class Toast(
        val message: String
    ) : ForumEvent() {
        fun show(context: Context) {
            android.widget.Toast.makeText(context, message, android.widget.Toast.LENGTH_SHORT)
                .show()
        }
    }

    /**
     * Carries no data, so a single object instance is enough.
     */
    object CreatingArticle : ForumEvent()

    data class CreateArticleSuccess(
        val articleId: Long
    ) : ForumEvent()

    data class ShowInviteAppRating(
        val triggerFrom: TriggerFrom
    ) : ForumEvent()

    data class CreateArticleFailed(
        val errorCode: Int
    ) : ForumEvent() {

        fun show(context: Context) {
            // For example, 267993 opens the bind-phone dialog, the level-3 code opens the
            // luxurious dialog, and every other code opens the base dialog.
            when (errorCode) {

                /**
                 * 未綁手機
                 */
                267993 -> {
                    // Resolved from the Koin root scope at show time, so Koin must already be
                    // started with SpeakPermissionNoPassAction registered, or get throws.
                    GlobalContext.get().scopeRegistry.rootScope
                        .get<SpeakPermissionNoPassAction>()
                        .addBindPhoneDialog(context)
                }

                NOT_REACH_LV3_ERROR_CODE -> {

                    // The only branch that passes a forumType to the title.
                    showLuxuriousForumErrorDialog(
                        context = context,
                        errorTitle = getForumErrorDialogTitle(
                            errorCode = errorCode,
                            forumType = "發文"
                        ),
                        errorMessage = getForumErrorDialogMessage(errorCode = errorCode)
                    )
                }

                else -> {
                    showBaseForumErrorDialog(
                        context = context,
                        errorTitle = getForumErrorDialogTitle(
                            errorCode = errorCode
                        ),
                        errorMessage = getForumErrorDialogMessage(errorCode = errorCode)
                    )
                }
            }
        }
    }
}
