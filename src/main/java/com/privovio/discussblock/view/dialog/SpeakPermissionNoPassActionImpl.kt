/*
 * Builds and shows two alert dialogs, each with a confirm button and a cancel button that only
 * closes it. Confirming either one first records UnConfirmed in memberPermissionData and then
 * calls goToBindPhone, so both lead to the same step. They differ only in their strings and in the
 * first one's centered message.
 */
package com.privovio.discussblock.view.dialog

import android.content.Context
import android.view.Gravity
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.privovio.discussblock.R
import com.privovio.discussblock.model.speakpermission.MemberPermissionType
import com.privovio.discussblock.utils.MemberPermissionData

class SpeakPermissionNoPassActionImpl(
    private val speakPermissionNoPassDialogTransition: SpeakPermissionNoPassDialogTransition,
    private val memberPermissionData: MemberPermissionData
) : SpeakPermissionNoPassAction {
    override fun addBindPhoneDialog(context: Context) {
        // show() returns the created dialog, so its message TextView can be looked up once it is
        // on screen; findViewById may return null, hence the safe call below.
        val message = AlertDialog.Builder(context)
            .setTitle(context.getString(R.string.discuss_block_dialog_bind_phone_title))
            .setMessage(context.getString(R.string.discuss_block_dialog_bind_phone_message))
            .setPositiveButton(context.getString(R.string.discuss_block_dialog_bind_phone_button)) { _, _ ->
                memberPermissionData.setMemberPermissionDataType(MemberPermissionType.UnConfirmed)
                // Runs after the permission type is stored, so the next step sees UnConfirmed.
                speakPermissionNoPassDialogTransition.goToBindPhone(context)
            }
            .setNegativeButton(context.getString(R.string.alert_dialog_cancel)) { _, _ ->
            }
            .show()
            .findViewById<TextView>(android.R.id.message)

        message?.gravity = Gravity.CENTER_HORIZONTAL
    }

    /**
     * Unlike the bind-phone dialog, this leaves the message text at its default alignment.
     */
    override fun addSignUpDialog(context: Context) {
        AlertDialog.Builder(context)
            .setTitle(context.getString(R.string.discuss_block_dialog_sign_up_title))
            .setMessage(context.getString(R.string.discuss_block_dialog_sign_up_message))
            .setPositiveButton(context.getString(R.string.discuss_block_dialog_sign_up_button)) { _, _ ->
                memberPermissionData.setMemberPermissionDataType(MemberPermissionType.UnConfirmed)
                speakPermissionNoPassDialogTransition.goToBindPhone(context)
            }
            .setNegativeButton(context.getString(R.string.alert_dialog_cancel)) { _, _ ->
            }
            .show()
    }
}
