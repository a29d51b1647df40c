package com.privovio.chipkstockholder.view.customgroup

import com.privovio.cunstomgroup.stylesetting.adddialog.AddDialogViewStyle
import com.privovio.cunstomgroup.stylesetting.edit.EditCustomGroupViewStyle
import com.privovio.cunstomgroup.stylesetting.search.SearchViewStyle
import com.privovio.cunstomgroup.stylesetting.transfer.TransferDialogViewStyle

/**
 * The app's styles of the custom group library's screens: search, add-to-group dialog, group
 * editing and the transfer dialog. The library's defaults serve the app.
 */
val searchStyle: SearchViewStyle = SearchViewStyle()

val addCustomGroupDialogViewStyle: AddDialogViewStyle = AddDialogViewStyle()

val editCustomGroupViewStyle: EditCustomGroupViewStyle = EditCustomGroupViewStyle()

val transferDialogViewStyle: TransferDialogViewStyle = TransferDialogViewStyle()
