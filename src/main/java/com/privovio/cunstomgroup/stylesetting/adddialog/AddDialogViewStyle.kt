package com.privovio.cunstomgroup.stylesetting.adddialog

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * 新增至自訂社群對話框樣式
 * @param checkCellStyle check cell 自訂義樣式
 */
@Parcelize
class AddDialogViewStyle(
    val checkCellStyle: CheckCellStyle = CheckCellStyle()
) : Parcelable
