package com.privovio.cunstomgroup.page.edit

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * What the group list's rows ask of the page.
 */
interface IUpdateGroup {
    fun addGroup(docName: String)

    fun deleteGroup(docNo: String, docName: String)

    fun renameGroup(docNo: String, newName: String)

    fun sortGroup(docNoList: List<String>)

    fun startDrag(viewHolder: RecyclerView.ViewHolder)

    fun startEdit(editText: View)

    fun endEdit()
}
