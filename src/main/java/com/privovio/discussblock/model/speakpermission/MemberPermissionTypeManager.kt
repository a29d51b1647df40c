/*
 * Turns a member's UI request into a response based on their speak permission. The value cached in
 * the shared MemberPermissionData is tried first, and SpeakPermission is called only when that
 * value is UnConfirmed; the implementation shown writes its result back to the same cache. Pass
 * echoes the matching action, and NoPass opens a sign-up or phone-binding dialog.
 */
package com.privovio.discussblock.model.speakpermission

import com.privovio.discussblock.utils.MemberPermissionData

class MemberPermissionTypeManager(
    private val speakPermission: SpeakPermission,
    private val memberPermissionData: MemberPermissionData,
    private val commonPermission: CommonPermission,
) {

    suspend fun getAction(
        memberPermissionTypeAction: MemberPermissionTypeAction.Request
    ): MemberPermissionTypeAction.Response {
        val memberPermissionType = run {
            // A Pass or NoPass already held is reused, so the suspend check is skipped.
            if (memberPermissionData.memberPermissionDataType != MemberPermissionType.UnConfirmed) {
                memberPermissionData.memberPermissionDataType
            } else {
                speakPermission.checkSpeakPermission()
            }
        }
        return when (memberPermissionType) {
            MemberPermissionType.Pass -> {
                // This when is used as a value, so it must stay exhaustive: a new Request subtype
                // needs a matching Response here.
                when (memberPermissionTypeAction) {
                    is MemberPermissionTypeAction.Request.ShowKeyboard -> {
                        MemberPermissionTypeAction.Response.ShowKeyboard
                    }
                    is MemberPermissionTypeAction.Request.PickImage -> {
                        MemberPermissionTypeAction.Response.PickImage
                    }
                    is MemberPermissionTypeAction.Request.PickVideo -> {
                        MemberPermissionTypeAction.Response.PickVideo
                    }
                    is MemberPermissionTypeAction.Request.SetFullPageSpeakBox -> {
                        MemberPermissionTypeAction.Response.SetFullPageSpeakBox
                    }
                    is MemberPermissionTypeAction.Request.JumpToAskQuestionPage -> {
                        MemberPermissionTypeAction.Response.JumpToAskQuestionPage
                    }
                }
            }
            MemberPermissionType.NoPass -> {
                // Both branches block the action; only the dialog differs, by whether
                // commonPermission reports a guest.
                if (commonPermission.isGuest()) {
                    MemberPermissionTypeAction.Response.SignUpDialog
                } else {
                    MemberPermissionTypeAction.Response.BindPhoneDialog
                }
            }
            // Reached when checkSpeakPermission itself returns UnConfirmed.
            MemberPermissionType.UnConfirmed -> {
                MemberPermissionTypeAction.Response.ConfirmationFailed
            }
        }
    }
}
