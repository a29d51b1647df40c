/*
 * Maps a stored integer permission code to one of three singleton states, using each object's own
 * code as the match key.
 */
package com.privovio.discussblock.model.speakpermission

/**
 * @desc 會員發言權限類型
 */
sealed class MemberPermissionType(val hasSpeakPermission: Int) {

    companion object {
        /**
         * 1 gives Pass and 2 gives NoPass; any other value, such as 0 or -1, becomes UnConfirmed
         * rather than failing.
         */
        fun getMemberPermissionType(hasSpeakPermission: Int): MemberPermissionType {
            return when (hasSpeakPermission) {
                Pass.hasSpeakPermission -> Pass
                NoPass.hasSpeakPermission -> NoPass
                else -> UnConfirmed
            }
        }
    }

    object UnConfirmed : MemberPermissionType(-1)

    object Pass : MemberPermissionType(1)

    object NoPass : MemberPermissionType(2)
}
