package com.privovio.discussblock.model.speakpermission

interface SpeakPermission {
    /**
     * Checks whether the member may speak (post, reply, ask), and remembers the answer.
     */
    suspend fun checkSpeakPermission(): MemberPermissionType
}
