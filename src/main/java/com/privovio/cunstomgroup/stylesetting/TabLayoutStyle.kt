package com.privovio.cunstomgroup.stylesetting

import android.os.Parcelable
import androidx.annotation.ColorRes
import com.privovio.cunstomgroup.R
import kotlinx.parcelize.Parcelize

/**
 * Colours of a tab bar (colour resource ids).
 */
@Parcelize
class TabLayoutStyle(
    @ColorRes val selectedTabTexColor: Int = R.color.edit_customGroup_page_tab_selected_textColor,
    @ColorRes val unselectedTabTextColor: Int = R.color.edit_customGroup_page_tab_unselected_textColor,
    @ColorRes val tabIndicatorColor: Int = R.color.edit_customGroup_page_tab_selected_backgroundColor,
    @ColorRes val tabRippleColor: Int = android.R.color.transparent
) : Parcelable
