package com.privovio.cunstomgroup.page.transterdialog

import com.privovio.cunstomgroup.model.group.CustomGroupData

/**
 * The activity that moves stock between groups for the move dialog.
 */
interface ITransferEntry {
    fun transferEntryToAnotherGroup(commKey: String, targetDocNo: String, fromDocNo: String)

    fun getCustomGroupData(): List<CustomGroupData>
}
