package com.privovio.cunstomgroup.stylesetting.adddialog

import android.os.Parcelable
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import com.privovio.cunstomgroup.R
import kotlinx.parcelize.Parcelize

/**
 * 自動義 checkCell 樣式
 * @param backgroundColor 背景顏色
 * @param hasCheckedIcon 已加入
 * @param unChooseIcon 未選擇
 * @param choosingIcon 選擇中icon
 * @param hasInGroupInfoTextColor '已加入xxxx'文字顏色
 * @param groupNameTextColor 自訂社群名稱文字顏色
 */
@Parcelize
class CheckCellStyle(
    @ColorRes val backgroundColor: Int = android.R.color.transparent,
    @DrawableRes val hasCheckedIcon: Int = R.drawable.ic_checked,
    @DrawableRes val unChooseIcon: Int = R.drawable.ic_uncheck,
    @DrawableRes val choosingIcon: Int = R.drawable.ic_checking,
    @ColorRes val hasInGroupInfoTextColor: Int = R.color.add_entry_has_in_group_textColor,
    @ColorRes val groupNameTextColor: Int = R.color.add_entry_customgroup_textColor
) : Parcelable
