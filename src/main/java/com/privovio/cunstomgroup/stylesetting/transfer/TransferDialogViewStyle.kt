package com.privovio.cunstomgroup.stylesetting.transfer

import android.os.Parcelable
import androidx.annotation.ColorRes
import com.privovio.cunstomgroup.R
import kotlinx.parcelize.Parcelize

/**
 * Look of the move-to-group dialog (colour resource ids).
 */
@Parcelize
class TransferDialogViewStyle(
    @ColorRes val groupNameTextColor: Int = R.color.add_entry_customgroup_textColor,
    @ColorRes val originalGroupTextColor: Int = R.color.add_entry_has_in_group_textColor
) : Parcelable
