package com.privovio.cunstomgroup.page.edit

import androidx.recyclerview.widget.RecyclerView

/**
 * What a group's stock rows ask of the page.
 */
interface IUpdateStockList {
    fun sortStockInGroup(docNo: String, stockList: List<String>)

    fun showDeleteDialog(docNo: String, commKey: String, commName: String)

    fun showTransferDialog(commKey: String, commName: String)

    fun startDrag(viewHolder: RecyclerView.ViewHolder)
}
