/*
 * Declares two dialog actions, each shown on a caller-supplied Context.
 */
package com.privovio.discussblock.view.dialog

import android.content.Context

interface SpeakPermissionNoPassAction {
    fun addBindPhoneDialog(context: Context)
    fun addSignUpDialog(context: Context)
}
