package com.privovio.discussblock.view.dialog

import android.content.Context

/**
 * Where a member without speak permission is sent from its dialog.
 */
interface SpeakPermissionNoPassDialogTransition {
    fun goToBindPhone(context: Context)
}
