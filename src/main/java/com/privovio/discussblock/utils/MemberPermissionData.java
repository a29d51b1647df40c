package com.privovio.discussblock.utils;

import androidx.annotation.NonNull;

import com.privovio.discussblock.model.speakpermission.MemberPermissionType;

/**
 * The member's speak permission as last checked: {@link MemberPermissionType.UnConfirmed} until a
 * check is made, and again after the member is sent to bind a phone or sign up.
 */
public class MemberPermissionData {

    private final MemberPermissionSharedPreferences sharedPreferences;

    public MemberPermissionData(@NonNull MemberPermissionSharedPreferences sharedPreferences) {
        this.sharedPreferences = sharedPreferences;
    }

    @NonNull
    public MemberPermissionType getMemberPermissionDataType() {
        return MemberPermissionType.Companion.getMemberPermissionType(sharedPreferences.getHasSpeakPermission());
    }

    public void setMemberPermissionDataType(@NonNull MemberPermissionType type) {
        sharedPreferences.setHasSpeakPermission(type.getHasSpeakPermission());
    }
}
