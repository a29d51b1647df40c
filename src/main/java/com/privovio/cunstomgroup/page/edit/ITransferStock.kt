package com.privovio.cunstomgroup.page.edit

import android.os.Parcelable
import androidx.fragment.app.DialogFragment

/**
 * Builds the dialog that moves a stock to another group.
 */
interface ITransferStock : Parcelable {
    /** The dialog for stock [commKey] of the group at [position]. */
    fun getTransferDialogFragment(commKey: String, commName: String, position: Int): DialogFragment

    val fragmentTag: String
}
