package com.privovio.cunstomgroup.stylesetting.search

import android.os.Parcelable
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import com.privovio.cunstomgroup.R
import kotlinx.parcelize.Parcelize

/**
 * Look and title of the search page (resource ids).
 */
@Parcelize
class SearchViewStyle(
    val title: String = "",
    @ColorRes val titleColor: Int = R.color.search_result_title_textColor,
    @ColorRes val backImageColor: Int = R.color.custom_group_icon_color,
    @ColorRes val backgroundColor: Int = R.color.search_backgroundColor,
    val searchEditTextStyle: SearchEditTextStyle = SearchEditTextStyle(),
    @ColorRes val popularSearchTitleTextColor: Int = R.color.search_result_title_textColor,
    @ColorRes val popularSearchTitleBackgroundColor: Int = R.color.search_backgroundColor,
    @ColorRes val popularSearchBackgroundColor: Int = R.color.search_backgroundColor,
    val popularStockCellStyle: PopularStockCellStyle = PopularStockCellStyle(),
    @ColorRes val historyTitleTextColor: Int = R.color.search_result_title_textColor,
    @ColorRes val historyTitleBackgroundColor: Int = R.color.search_backgroundColor,
    @ColorRes val historyClearIconColor: Int = R.color.custom_group_icon_color,
    @ColorRes val historyBackgroundColor: Int = R.color.search_backgroundColor,
    val historyCellStyle: SearchCellStyle = SearchCellStyle(),
    @ColorRes val searchResultTitleTextColor: Int = R.color.search_result_title_textColor,
    @ColorRes val searchResultTitleBackgroundColor: Int = R.color.search_backgroundColor,
    @ColorRes val searchBackgroundColor: Int = R.color.search_backgroundColor,
    val searchResultCellStyle: SearchCellStyle = SearchCellStyle()
) : Parcelable {

    /** A popular stock chip. */
    @Parcelize
    class PopularStockCellStyle(
        @ColorRes val backgroundColor: Int = R.color.flexbox_hot_search_backgroundColor,
        @ColorRes val textColor: Int = R.color.search_entry_key_textColor,
        @DrawableRes val topThreeIcon: Int = R.drawable.ic_hot_search_top_three
    ) : Parcelable

    /** A row of the history or the results. */
    @Parcelize
    class SearchCellStyle(
        @ColorRes val divideLineColor: Int = R.color.search_page_itemDecoration_divider_color,
        @ColorRes val keyTextColor: Int = R.color.search_entry_key_textColor,
        @ColorRes val nameTextColor: Int = R.color.search_entry_key_textColor,
        @DrawableRes val addIcon: Int = R.drawable.ic_search_add,
        @DrawableRes val addedIcon: Int = R.drawable.ic_checked
    ) : Parcelable
}
