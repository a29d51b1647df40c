package com.privovio.cunstomgroup.page.edit

import android.content.Context
import android.content.Intent
import android.os.Parcelable

/**
 * Builds the intent of the search page opened by the edit page's add-stock button.
 */
interface ISearchStock : Parcelable {
    fun onClickGoToSearchStock(currentActivityContext: Context, currentFocusTabIndex: Int): Intent
}
