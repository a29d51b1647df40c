package com.privovio.cunstomgroup.recyclerview.edit.group

/**
 * A group row; a new group not yet named has an empty [docNo].
 */
data class EditGroupEntry(
    val docNo: String,
    val docName: String,
    val isEditing: Boolean = false
)
