package com.privovio.cunstomgroup.stylesetting.edit

import android.os.Parcelable
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import com.privovio.cunstomgroup.R
import com.privovio.cunstomgroup.stylesetting.ButtonStyleSetting
import com.privovio.cunstomgroup.stylesetting.TabLayoutStyle
import kotlinx.parcelize.Parcelize

/**
 * Look of the edit page (resource ids).
 */
@Parcelize
class EditCustomGroupViewStyle(
    @ColorRes val backButtonImageColor: Int = R.color.custom_group_icon_color,
    @ColorRes val backgroundColor: Int = R.color.edit_customGroup_backgroundColor,
    val editToolbarTabLayoutStyle: TabLayoutStyle = TabLayoutStyle(),
    val editStockListTabLayoutStyle: TabLayoutStyle = TabLayoutStyle(
        selectedTabTexColor = R.color.edit_customGroup_stockList_tabSelected_textColor,
        unselectedTabTextColor = R.color.edit_customGroup_stockList_tabUnSelected_textColor
    ),
    val addGroupButtonStyle: ButtonStyleSetting = ButtonStyleSetting(),
    val addStockButtonStyle: ButtonStyleSetting = ButtonStyleSetting(),
    val editStockListErrorButtonStyleSetting: ButtonStyleSetting = ButtonStyleSetting(),
    @ColorRes val addStockSuggestTextColor: Int = R.color.edit_group_name_textColorHint,
    @ColorRes val errorMessageTextColor: Int = R.color.edit_customGroup_stock_key_name_textColor,
    @DrawableRes val networkErrorIcon: Int = R.drawable.ic_edit_nowifi,
    @DrawableRes val serverErrorIcon: Int = R.drawable.ic_edit_servererror,
    val editGroupCellStyle: EditGroupCellStyle = EditGroupCellStyle(),
    val editStockCellStyle: EditStockCellStyle = EditStockCellStyle()
) : Parcelable {

    /** A row of the group list. */
    @Parcelize
    class EditGroupCellStyle(
        @ColorRes val divideLineColor: Int = R.color.edit_customGroup_group_itemDecoration_color,
        @ColorRes val textColor: Int = R.color.edit_customGroup_stock_key_name_textColor,
        @ColorRes val editTextBackgroundColor: Int = R.color.edit_customGroup_group_name_editText_backgroundColor,
        @ColorRes val hintTextColor: Int = R.color.edit_group_name_textColorHint,
        @ColorRes val completeTextColor: Int = R.color.edit_customGroup_edit_group_name_complete_button_textColor,
        @ColorRes val iconColor: Int = R.color.custom_group_icon_color,
        @ColorRes val onMoveBackgroundColor: Int = R.color.edit_aciton_onMove_backgroundColor
    ) : Parcelable

    /** A row of a group's stock list. */
    @Parcelize
    class EditStockCellStyle(
        @ColorRes val divideLineColor: Int = R.color.edit_customGroup_stockList_itemDecoration_color,
        @ColorRes val textColor: Int = R.color.edit_customGroup_stock_key_name_textColor,
        @ColorRes val iconColor: Int = R.color.custom_group_icon_color,
        @ColorRes val onMoveBackgroundColor: Int = R.color.edit_aciton_onMove_backgroundColor
    ) : Parcelable
}
