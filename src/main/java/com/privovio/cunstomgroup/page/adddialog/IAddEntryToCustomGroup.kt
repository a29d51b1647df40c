/*
 * Contract the add dialog's host activity implements: it supplies the groups to list and adds
 * entries to them.
 */
package com.privovio.cunstomgroup.page.adddialog

import com.privovio.cunstomgroup.model.group.CustomGroupData

interface IAddEntryToCustomGroup {
    fun addEntryToCustomGroup(
        isFromHistory: Boolean,
        docNo: Int,
        commKey: String,
        commName: String,
        marketType: Int
    )

    val customGroupData: List<CustomGroupData>
}
